/*
 * Finds a single member from the text typed in the search box and opens that member's profile. A
 * tap on the search button calls UserSearch, which sends the text to "users/search" either as a
 * phone number or as a user id. A loading indicator stays up until the reply arrives. The reply
 * then either opens the profile of the first listed user or shows a "not found" toast.
 */
package com.zentazo.welvarel.fragment.friend;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.UsersSearch;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.nim.contact.activity.UserProfileActivity;
import com.zentazo.welvarel.extend.nim.friend.fragment.FriendTabFragment;
import com.zentazo.welvarel.extend.nim.friend.model.FriendTab;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现 - 搜索
 */
public class FriendSearch extends FriendTabFragment implements View.OnClickListener {
    public final static String TAG = "FriendSearch";

    private EditText v_key;
    private Button v_search;

    public FriendSearch() {
        // The container id comes from the SEARCH tab and is set in the constructor, before any
        // view exists.
        setContainerId(FriendTab.SEARCH.fragmentId);
    }

    @Override
    protected void onInit() {
        // findViews reads getView(), so onInit has to run after the fragment's view has been
        // created.
        findViews();
    }

    private void findViews() {
        v_key = getView().findViewById(R.id.v_key);
        v_search = getView().findViewById(R.id.v_search);
        v_search.setOnClickListener(this);
    }

    private void UserSearch() {
        String val = v_key.getText().toString();
        // Empty input sends no request and shows no toast; the text is not trimmed, so a single
        // space is sent as a user id.
        if (val.equals("")) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        // Text that Common.isChinaPhoneLegal accepts is sent as userphone; any other text, such as
        // "10086a", is sent as userid.
        if (Common.isChinaPhoneLegal(val)) {
            data.put("userphone", val);
        } else {
            data.put("userid", val);
        }
        // skipimg and num are both sent as 1 on every search.
        data.put("skipimg", 1);
        data.put("num", 1);
        Common.Loading(getActivity());
        Ihttp.get(TAG, "users/search", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // The loading indicator is hidden before the result is checked, so it goes away on
                // success and on failure alike.
                Common.LoadingHide();
                // Any ret other than 1, or a count of 0, falls through to the not-found toast
                // below.
                if (ret == 1) {
                    Gson gson = new Gson();
                    UsersSearch usersSearch = gson.fromJson(data, UsersSearch.class);
                    if (usersSearch.getCount() > 0) {
                        // The loop breaks after its first pass, so only the first user in the list
                        // is opened, by its getNeteaseAccid value.
                        for (UsersSearch.ListsBean users : usersSearch.getLists()) {
                            UserProfileActivity.start(getContext(), users.getNeteaseAccid());
                            break;
                        }
                        return;
                    }
                }
                Common.toast(getContext(), "未搜索到相关会员~");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_search:
                UserSearch();
                break;
            default:
                break;
        }
    }
}
