/*
 * Shows fourteen toggle cells in four bet groups, each group tied to a method code such as tmdxds,
 * and turns the cells that are on into SelectBean entries. The constructor builds one bean per
 * method in the given odds list. onCreate then inflates the layout, and initView binds the cells,
 * fills the odds labels from those beans and sets one shared click handler. A cell's state lives
 * only in its view tag, "on" or "off", read through GTAG. getSelectStringLists and getMaxNumber
 * read those tags on demand, and the clearSelect methods reset them to "off" and repaint the cells
 * white.
 */
package com.welvarel.lotterysend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.bean.Hk6hcOtherBean;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.CircleLinearLayoutWidth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class Hk6hcOther extends FragmentUI {
    private static final String TAG = Hk6hcOther.class.getSimpleName();
    private View view;
    /**
     * One bean per method code from the constructor's list, holding that method's odds; if a code
     * appears twice, the later entry's bean is kept.
     */
    private Map<String, SelectBean> mSelectBeans = new HashMap<>();
    /******* 单双大小： 单_双_大_小 *******/
    private CircleLinearLayoutWidth tedan, teshuang, teda, texiao;
    private TextView tedan_odds, teshuang_odds, teda_odds, texiao_odds;
    /******* 尾大小： 大_小 *******/
    private CircleLinearLayoutWidth weida, weixiao;
    private TextView weida_odds, weixiao_odds;
    /******* 和单双： 单_双_大_小 *******/
    private CircleLinearLayoutWidth hedan, heshuang, heda, hexiao;
    private TextView hedan_odds, heshuang_odds, heda_odds, hexiao_odds;
    /******* 大小单双： 双_双_单_单 *******/
    private CircleLinearLayoutWidth dashuang, xiaoshuang, dadan, xiaodan;
    private TextView dashuang_odds, xiaoshuang_odds, dadan_odds, xiaodan_odds;

    /**
     * With an empty list mSelectBeans stays empty, so no odds labels are filled and
     * getSelectStringLists returns an empty map even when cells are on.
     */
    public Hk6hcOther() {
        this(new ArrayList<Hk6hcOtherBean>());
    }

    @SuppressLint("ValidFragment")
    public Hk6hcOther(List<Hk6hcOtherBean> lists) {
        // This fragment reports through getSelectStringLists; getSelectString is not overridden
        // and stays null.
        setMore(true);
        setTitle(LotteryCommon.methodCn("other"));
        for (int i = 0; i < lists.size(); i++) {
            SelectBean bean = new SelectBean();
            bean.setFragment(this);
            bean.setMethod(lists.get(i).getMethod());
            bean.setOdds(LotteryCommon.parseFloat(lists.get(i).getOdds()));
            mSelectBeans.put(lists.get(i).getMethod(), bean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once here with no parent and later returned as is by onCreateView, so
        // initView's lookups and bindings are done before the fragment's view is requested.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_item_hk6hc_other, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void clearSelect() {
        // Walks the whole tree and resets only children whose class is exactly
        // CircleLinearLayoutWidth; each one's first child must be a TextView. The change listener
        // is not called.
        List<View> lists = getAllChildViews(view, CircleLinearLayoutWidth.class);
        for (int i = 0; i < lists.size(); i++) {
            CircleLinearLayoutWidth mView = (CircleLinearLayoutWidth) lists.get(i);
            TextView mText = (TextView) mView.getChildAt(0);
            mView.setTag("off");
            mView.setColor(getResources().getColor(R.color.white));
            mText.setTextColor(getResources().getColor(R.color.numberColor));
        }
    }

    @Override
    public void clearSelect(String method) {
        // Resets one group by method code and leaves other codes alone; a null code throws, as
        // switching on a null String does.
        switch (method) {
            case "tmdxds":
                clearView(tedan);
                clearView(teshuang);
                clearView(teda);
                clearView(texiao);
                break;
            case "tmdxdsfh":
                clearView(dashuang);
                clearView(xiaoshuang);
                clearView(dadan);
                clearView(xiaodan);
                break;
            case "tmhsdxds":
                clearView(hedan);
                clearView(heshuang);
                clearView(heda);
                clearView(hexiao);
                break;
            case "tmwsdx":
                clearView(weida);
                clearView(weixiao);
                break;
        }
    }

    @Override
    public Map<String, SelectBean> getSelectStringLists() {
        // The map is new on each call, but it holds the beans from mSelectBeans updated in place,
        // so repeated calls return the same bean objects with their latest text and count.
        Map<String, SelectBean> selectLists = new HashMap<>();

        /******** 特马单双 *********/
        String var = "";
        // A group whose method the odds list lacks has no bean: its picks are left out.
        SelectBean tmdxds = mSelectBeans.get("tmdxds");
        // Options are appended in the fixed order 大, 小, 单, 双 whatever order they were tapped in,
        // each as one character plus a space.
        if (GTAG(teda).equals("on")) {
            var += "大 ";
        }
        if (GTAG(texiao).equals("on")) {
            var += "小 ";
        }
        if (GTAG(tedan).equals("on")) {
            var += "单 ";
        }
        if (GTAG(teshuang).equals("on")) {
            var += "双 ";
        }
        if (!var.isEmpty() && tmdxds != null) {
            tmdxds.setSelect(var);
            // The count is the number of characters left once spaces are removed, one per option:
            // "大 单 " gives 2.
            tmdxds.setNumber(var.replace(" ", "").length());
            selectLists.put("tmdxds", tmdxds);
        }
        /******** 特码大小单双 *********/
        var = "";
        SelectBean tmdxdsfh = mSelectBeans.get("tmdxdsfh");
        if (GTAG(dashuang).equals("on")) {
            var += "大双 ";
        }
        if (GTAG(xiaoshuang).equals("on")) {
            var += "小双 ";
        }
        if (GTAG(dadan).equals("on")) {
            var += "大单 ";
        }
        if (GTAG(xiaodan).equals("on")) {
            var += "小单 ";
        }
        if (!var.isEmpty() && tmdxdsfh != null) {
            tmdxdsfh.setSelect(var);
            // Each option here is two characters, so halving the space-free length counts options:
            // "大双 小单 " leaves 4 characters and gives 2.
            tmdxdsfh.setNumber(var.replace(" ", "").length() / 2);
            selectLists.put("tmdxdsfh", tmdxdsfh);
        }
        /******** 特码合数单双 *********/
        var = "";
        SelectBean tmhsdxds = mSelectBeans.get("tmhsdxds");
        if (GTAG(heda).equals("on")) {
            var += "大 ";
        }
        if (GTAG(hexiao).equals("on")) {
            var += "小 ";
        }
        if (GTAG(hedan).equals("on")) {
            var += "单 ";
        }
        if (GTAG(heshuang).equals("on")) {
            var += "双 ";
        }
        if (!var.isEmpty() && tmhsdxds != null) {
            tmhsdxds.setSelect(var);
            tmhsdxds.setNumber(var.replace(" ", "").length());
            selectLists.put("tmhsdxds", tmhsdxds);
        }
        /******** 尾数大小 *********/
        var = "";
        SelectBean tmwsdx = mSelectBeans.get("tmwsdx");
        if (GTAG(weida).equals("on")) {
            var += "大 ";
        }
        if (GTAG(weixiao).equals("on")) {
            var += "小 ";
        }
        if (!var.isEmpty() && tmwsdx != null) {
            tmwsdx.setSelect(var);
            tmwsdx.setNumber(var.replace(" ", "").length());
            selectLists.put("tmwsdx", tmwsdx);
        }
        return selectLists;
    }

    @Override
    public int getMaxNumber() {
        // Counts sub-groups that have at least one cell on, not cells. The 大/小 and 单/双 pairs of
        // the first and third groups count separately, so the result runs from 0 to 6. For
        // example, teda, tedan and dadan on gives 3, while teda with texiao on gives 1.
        int num = 0;
        if (GTAG(teda).equals("on") || GTAG(texiao).equals("on")) {
            num += 1;
        }
        if (GTAG(tedan).equals("on") || GTAG(teshuang).equals("on")) {
            num += 1;
        }
        if (GTAG(weida).equals("on") || GTAG(weixiao).equals("on")) {
            num += 1;
        }
        if (GTAG(heda).equals("on") || GTAG(hexiao).equals("on")) {
            num += 1;
        }
        if (GTAG(hedan).equals("on") || GTAG(heshuang).equals("on")) {
            num += 1;
        }
        if (GTAG(dashuang).equals("on") || GTAG(xiaoshuang).equals("on") || GTAG(dadan).equals("on") || GTAG(xiaodan).equals("on")) {
            num += 1;
        }
        return num;
    }

    /**
     * Must run after view is inflated. Every odds label in a group shows that group's single odds
     * value, and a group without a bean keeps the layout's own text.
     */
    private void initView() {
        tedan = view.findViewById(R.id.tedan);
        teshuang = view.findViewById(R.id.teshuang);
        teda = view.findViewById(R.id.teda);
        texiao = view.findViewById(R.id.texiao);
        weida = view.findViewById(R.id.weida);
        weixiao = view.findViewById(R.id.weixiao);
        hedan = view.findViewById(R.id.hedan);
        heshuang = view.findViewById(R.id.heshuang);
        heda = view.findViewById(R.id.heda);
        hexiao = view.findViewById(R.id.hexiao);
        dashuang = view.findViewById(R.id.dashuang);
        xiaoshuang = view.findViewById(R.id.xiaoshuang);
        dadan = view.findViewById(R.id.dadan);
        xiaodan = view.findViewById(R.id.xiaodan);
        tedan_odds = view.findViewById(R.id.tedan_odds);
        teshuang_odds = view.findViewById(R.id.teshuang_odds);
        teda_odds = view.findViewById(R.id.teda_odds);
        texiao_odds = view.findViewById(R.id.texiao_odds);
        weida_odds = view.findViewById(R.id.weida_odds);
        weixiao_odds = view.findViewById(R.id.weixiao_odds);
        hedan_odds = view.findViewById(R.id.hedan_odds);
        heshuang_odds = view.findViewById(R.id.heshuang_odds);
        heda_odds = view.findViewById(R.id.heda_odds);
        hexiao_odds = view.findViewById(R.id.hexiao_odds);
        dashuang_odds = view.findViewById(R.id.dashuang_odds);
        xiaoshuang_odds = view.findViewById(R.id.xiaoshuang_odds);
        dadan_odds = view.findViewById(R.id.dadan_odds);
        xiaodan_odds = view.findViewById(R.id.xiaodan_odds);

        /******* 单双大小： 单_双_大_小 *******/
        SelectBean tmdxds = mSelectBeans.get("tmdxds");
        if (tmdxds != null) {
            tedan_odds.setText(String.valueOf(tmdxds.getOdds()));
            teshuang_odds.setText(String.valueOf(tmdxds.getOdds()));
            teda_odds.setText(String.valueOf(tmdxds.getOdds()));
            texiao_odds.setText(String.valueOf(tmdxds.getOdds()));
        }

        /******* 大小单双： 双_双_单_单 *******/
        SelectBean tmdxdsfh = mSelectBeans.get("tmdxdsfh");
        if (tmdxdsfh != null) {
            dashuang_odds.setText(String.valueOf(tmdxdsfh.getOdds()));
            xiaoshuang_odds.setText(String.valueOf(tmdxdsfh.getOdds()));
            dadan_odds.setText(String.valueOf(tmdxdsfh.getOdds()));
            xiaodan_odds.setText(String.valueOf(tmdxdsfh.getOdds()));
        }
        /******* 和单双： 单_双_大_小 *******/
        SelectBean tmhsdxds = mSelectBeans.get("tmhsdxds");
        if (tmhsdxds != null) {
            hedan_odds.setText(String.valueOf(tmhsdxds.getOdds()));
            heshuang_odds.setText(String.valueOf(tmhsdxds.getOdds()));
            heda_odds.setText(String.valueOf(tmhsdxds.getOdds()));
            hexiao_odds.setText(String.valueOf(tmhsdxds.getOdds()));
        }
        /******* 尾数大小： 大_小 *******/
        SelectBean tmwsdx = mSelectBeans.get("tmwsdx");
        if (tmwsdx != null) {
            weida_odds.setText(String.valueOf(tmwsdx.getOdds()));
            weixiao_odds.setText(String.valueOf(tmwsdx.getOdds()));
        }

        // All fourteen cells share one handler, which tells them apart only by the view it
        // receives.
        tedan.setOnClickListener(mClick);
        teshuang.setOnClickListener(mClick);
        teda.setOnClickListener(mClick);
        texiao.setOnClickListener(mClick);
        weida.setOnClickListener(mClick);
        weixiao.setOnClickListener(mClick);
        hedan.setOnClickListener(mClick);
        heshuang.setOnClickListener(mClick);
        heda.setOnClickListener(mClick);
        hexiao.setOnClickListener(mClick);
        dashuang.setOnClickListener(mClick);
        xiaoshuang.setOnClickListener(mClick);
        dadan.setOnClickListener(mClick);
        xiaodan.setOnClickListener(mClick);
    }

    /**
     * Flips the tapped cell: any tag other than "on", including no tag, turns it on. If the cell
     * has no first child nothing changes and the listener is not called; otherwise that child must
     * be a TextView.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = GTAG(view);
            CircleLinearLayoutWidth mView = (CircleLinearLayoutWidth) view;
            TextView mText = (TextView) mView.getChildAt(0);
            if (mText != null) {
                if (tag.equals("on")) {
                    view.setTag("off");
                    mView.setColor(getResources().getColor(R.color.white));
                    mText.setTextColor(getResources().getColor(R.color.numberColor));
                } else {
                    view.setTag("on");
                    mView.setColor(getResources().getColor(R.color.numberColor));
                    mText.setTextColor(getResources().getColor(R.color.white));
                }
                // Only taps report a change; clearSelect and clearView repaint without calling the
                // listener.
                if (Hk6hcOther.this.myOnSelectChanged != null) {
                    Hk6hcOther.this.myOnSelectChanged.OnChanged();
                }
            }
        }
    };

    /**
     * Anything other than a CircleLinearLayoutWidth, null included, is ignored.
     */
    private void clearView(View v) {
        if (v instanceof CircleLinearLayoutWidth) {
            CircleLinearLayoutWidth mView = (CircleLinearLayoutWidth) v;
            TextView mText = (TextView) mView.getChildAt(0);
            mView.setTag("off");
            mView.setColor(getResources().getColor(R.color.white));
            mText.setTextColor(getResources().getColor(R.color.numberColor));
        }
    }

    /**
     * Depth-first, so a matching child is listed before the matches inside it; exact class
     * equality skips subclasses.
     */
    private List<View> getAllChildViews(View mView, Class<?> type) {
        List<View> allchildren = new ArrayList<>();
        if (mView instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) mView;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                if (viewchild.getClass().equals(type)) {
                    allchildren.add(viewchild);
                }
                allchildren.addAll(getAllChildViews(viewchild, type));
            }
        }
        return allchildren;
    }

    /**
     * Never returns null: a missing view gives "", and String.valueOf turns a missing tag into
     * "null", which also maps to "". Any other tag gives its trimmed text, so callers can call
     * equals on the result directly.
     */
    private String GTAG(View v) {
        String s = "";
        if (v == null) {
            s = "";
        } else {
            String str = String.valueOf(v.getTag());
            s = (str == null || ("" + str).equals("null")) ? "" : str.trim();
        }
        return s;
    }
}
