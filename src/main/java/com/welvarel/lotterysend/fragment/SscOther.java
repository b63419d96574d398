/*
 * Hosts a group of pick panels, one per method code, behind a grid menu; tapping a menu item hides
 * the menu and shows that code's panel in a ViewPager. The constructor turns each SscOtherBean
 * into a SelectBean keyed by method. onCreate then builds the views, then the child fragments for
 * the recognised codes (qszs, qszl, hszs, hszl), then the menu, in that order. Child panels report
 * selection changes through OnSelectChanged, and this class relays them to its own listener.
 * Clear, collect and count calls fan out to the children held in mFragmentList. The title pushed
 * to the NumberPanel follows whichever view, menu or page, is visible.
 */
package com.welvarel.lotterysend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvarel.lotterysend.NumberPanel;
import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.adapter.SscOtherAdapter;
import com.welvarel.lotterysend.adapter.ViewPagerAdapter;
import com.welvarel.lotterysend.bean.PanelBean;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.bean.SscOtherBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.MeasureGridView;
import com.welvarel.lotterysend.view.NoAnimationViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SscOther extends FragmentUI {
    private static final String TAG = "SscOther";

    /**
     * Inflated once in onCreate and handed back by every onCreateView call.
     */
    private View view;
    private ViewPagerAdapter mAdapter;
    private MeasureGridView menuGridview;
    private ScrollView menuScrollView;
    private RelativeLayout viewBox;
    private NoAnimationViewPager viewPager;
    private SlidingTabLayout mTabLayout;
    /**
     * Set on the first initAdapter run, so child panels and pages are created only once even if
     * onCreate runs again on this instance.
     */
    private boolean showAlready;
    /**
     * One entry per method code; a later SscOtherBean with the same code replaces the earlier one.
     * Both the pager pages and the menu items are built by walking this map.
     */
    private Map<String, SelectBean> mSelectBeans = new HashMap<>();
    /**
     * Child panels in the order they were added; showView reads it by pager position.
     */
    private List<PanelBean> mFragmentList = new ArrayList<>();
    private NumberPanel pView;

    public SscOther() {
    }

    /**
     * pView must be assigned before setTitle runs, because the overridden setTitle forwards the
     * title to it.
     */
    public SscOther(NumberPanel number, List<SscOtherBean> selectBeans) {
        super();
        pView = number;
        setMore(true);
        setTitle(LotteryCommon.methodCn("other"));
        for (int i = 0; i < selectBeans.size(); i++) {
            SelectBean tmp = new SelectBean();
            tmp.setFragment(this);
            tmp.setMethod(selectBeans.get(i).getMethod());
            tmp.setOdds(LotteryCommon.parseFloat(selectBeans.get(i).getOdds()));
            this.mSelectBeans.put(selectBeans.get(i).getMethod(), tmp);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent and kept for onCreateView. initView must come
        // before initAdapter, since initAdapter adds pages to the adapter that initView creates.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_item_ssc_other, null);
        setMore(true);
        initView();
        initAdapter();
        initMenuAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        pView.setTitle(title);
    }

    @Override
    public void onTabSelect(boolean isReselect) {
        // Selecting this tab, including reselecting it, returns to the method menu.
        showViewPager(false);
    }

    @Override
    public void clearSelect() {
        // Clears every child, then notifies the listener once rather than once per child.
        for (int i = 0; i < mFragmentList.size(); i++) {
            PanelBean bean = mFragmentList.get(i);
            FragmentUI fragm = bean.getFragment();
            fragm.clearSelect();
        }
        selectRefresh();
    }

    @Override
    public void clearSelect(String method) {
        // Only the first child whose method matches is cleared: a multi-method child (getMore) is
        // told which code to clear, and any other child is cleared whole. The listener is notified
        // even when nothing matched.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (!method.equals(mFragmentList.get(i).getMethod())) {
                continue;
            }
            PanelBean bean = mFragmentList.get(i);
            FragmentUI fragm = bean.getFragment();
            if (fragm.getMore()) {
                fragm.clearSelect(method);
            } else {
                fragm.clearSelect();
            }
            break;
        }
        selectRefresh();
    }

    @Override
    public Map<String, SelectBean> getSelectStringLists() {
        // Merges all children's selections into one map keyed by method. Multi-method children add
        // their own maps, and single ones add their bean under the PanelBean's method. Children
        // with no selection add nothing, so an empty map means nothing is picked, and on a
        // repeated key the later child wins.
        Map<String, SelectBean> selectLists = new HashMap<>();
        Map<String, SelectBean> selects;
        SelectBean selectBean;
        for (int i = 0; i < mFragmentList.size(); i++) {
            PanelBean bean = mFragmentList.get(i);
            FragmentUI fragm = bean.getFragment();
            if (fragm.getMore()) {
                selects = fragm.getSelectStringLists();
                if (selects != null) {
                    selectLists.putAll(selects);
                }
            } else {
                selectBean = fragm.getSelectString();
                if (selectBean != null) {
                    selectLists.put(bean.getMethod(), selectBean);
                }
            }
        }
        return selectLists;
    }

    @Override
    public int getMaxNumber() {
        // Sum of the children's maxima; for example, two children returning 1 each give 2.
        int num = 0;
        for (int i = 0; i < mFragmentList.size(); i++) {
            PanelBean bean = mFragmentList.get(i);
            FragmentUI fragm = bean.getFragment();
            num = num + fragm.getMaxNumber();
        }
        return num;
    }

    /**
     * Factory for the child panels. Each method parses the odds back to float and routes the
     * panel's change events to selectRefresh. It then appends a PanelBean and a pager page in the
     * same step, so mFragmentList stays indexed like the pages. It relies on mAdapter already
     * existing.
     */
    class addSscOther {

        void Qszs(String method, String odds) {
            SscQszs fragm = new SscQszs(method, LotteryCommon.parseFloat(odds));
            fragm.setOnSelectChanged(new OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });
            PanelBean tmp = new PanelBean();
            tmp.setFragment(fragm);
            tmp.setMethod(method);
            tmp.setOdds(odds);
            mFragmentList.add(tmp);
            mAdapter.addFragment(fragm, method);
        }

        void Qszl(String method, String odds) {
            SscQszl fragm = new SscQszl(method, LotteryCommon.parseFloat(odds));
            fragm.setOnSelectChanged(new OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });
            PanelBean tmp = new PanelBean();
            tmp.setFragment(fragm);
            tmp.setMethod(method);
            tmp.setOdds(odds);
            mFragmentList.add(tmp);
            mAdapter.addFragment(fragm, method);
        }

        void Hszs(String method, String odds) {
            SscHszs fragm = new SscHszs(method, LotteryCommon.parseFloat(odds));
            fragm.setOnSelectChanged(new OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });
            PanelBean tmp = new PanelBean();
            tmp.setFragment(fragm);
            tmp.setMethod(method);
            tmp.setOdds(odds);
            mFragmentList.add(tmp);
            mAdapter.addFragment(fragm, method);
        }

        void Hszl(String method, String odds) {
            SscHszl fragm = new SscHszl(method, LotteryCommon.parseFloat(odds));
            fragm.setOnSelectChanged(new OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });
            PanelBean tmp = new PanelBean();
            tmp.setFragment(fragm);
            tmp.setMethod(method);
            tmp.setOdds(odds);
            mFragmentList.add(tmp);
            mAdapter.addFragment(fragm, method);
        }
    }

    private void initView() {
        menuGridview = view.findViewById(R.id.menuGridview);
        menuScrollView = view.findViewById(R.id.menuScrollView);
        viewBox = view.findViewById(R.id.viewBox);
        viewPager = view.findViewById(R.id.viewPager);
        mTabLayout = view.findViewById(R.id.tabLayout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Padding scales with screen width: on a 1080-pixel-wide screen it is 54 px left and right
        // and 21 px top and bottom (21.6 truncated by the int cast).
        menuGridview.setPadding((int) (dm.widthPixels * 0.05), (int) (dm.widthPixels * 0.02), (int) (dm.widthPixels * 0.05), (int) (dm.widthPixels * 0.02));
        // Given the activity's fragment manager, not this fragment's child manager.
        mAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
    }

    private void initAdapter() {
        if (!showAlready) {
            showAlready = true;
            addSscOther ssc = new addSscOther();
            String method;
            String odds;
            // Page order follows this map's iteration order, which initMenuAdapter walks as well.
            for (Map.Entry<String, SelectBean> item : mSelectBeans.entrySet()) {
                method = item.getValue().getMethod();
                // The odds go through String.valueOf and are parsed again by addSscOther. They are
                // also stored as text in PanelBean.
                odds = String.valueOf(item.getValue().getOdds());
                // Only these four codes get a page; any other code is skipped here.
                switch (method) {
                    case "qszs":
                        ssc.Qszs(method, odds);
                        break;
                    case "qszl":
                        ssc.Qszl(method, odds);
                        break;
                    case "hszs":
                        ssc.Hszs(method, odds);
                        break;
                    case "hszl":
                        ssc.Hszl(method, odds);
                        break;
                }
            }
            // The adapter is attached only after every page has been added.
            viewPager.setAdapter(mAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the title in step with the page the user moved to.
                    showView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Sets the title for the starting page, since no page-change event fires for it.
            showView(viewPager.getCurrentItem());
            // setViewPager needs the pager's adapter to be set already, so this comes last.
            mTabLayout.setViewPager(viewPager);
        }
    }

    private void initMenuAdapter() {
        SscOtherAdapter menuAdapter = new SscOtherAdapter(getContext(), new SscOtherAdapter.OnClickListener() {
            @Override
            public void OnClick(int position, String method) {
                // The pager is shown before jumping to the page. showViewPager titles the current
                // page, and the page-change listener retitles it if the position changes.
                showViewPager(true);
                viewPager.setCurrentItem(position);
            }
        });
        menuGridview.setAdapter(menuAdapter);
        // Menu items are the method codes in the map's iteration order, and a tapped position is
        // passed straight to setCurrentItem as the page index.
        for (Map.Entry<String, SelectBean> item : mSelectBeans.entrySet()) {
            SelectBean selectBean = item.getValue();
            menuAdapter.addData(selectBean.getMethod());
        }
        menuAdapter.notifyDataSetChanged();
    }

    private void showView(int position) {
        // While the pager box is hidden the group title is shown; otherwise the title of the child
        // at the pager position is shown. The size check avoids get on an empty list when no code
        // produced a page.
        if (viewBox.getVisibility() == View.GONE) {
            setTitle(LotteryCommon.methodCn("other"));
        } else {
            if (mFragmentList.size() > 0) {
                PanelBean bean = mFragmentList.get(position);
                setTitle(bean.getFragment().getTitle());
            }
        }
    }

    private void showViewPager(boolean show) {
        // Exactly one of menu and pager box is visible afterwards, and the title is refreshed to
        // match.
        if (show) {
            menuScrollView.setVisibility(View.GONE);
            viewBox.setVisibility(View.VISIBLE);
        } else {
            menuScrollView.setVisibility(View.VISIBLE);
            viewBox.setVisibility(View.GONE);
        }
        showView(viewPager.getCurrentItem());
    }

    private void selectRefresh() {
        // Relays a child's change to this fragment's own listener, if one is set.
        if (myOnSelectChanged != null) {
            myOnSelectChanged.OnChanged();
        }
    }
}
