/*
 * Hosts a four-tab order screen that shows one of four list fragments at a time inside its
 * container layout. onCreateView creates the four children, looks up the tab views and selects tab
 * 0, then attaches a click listener to each tab. setTabSelection is the single switching path: it
 * resets tab styles, adds any child not yet added, hides all four and shows the child for the
 * chosen index while highlighting its tab. The children are framework fragments managed through
 * the activity's FragmentManager, although this class itself is a support fragment. Page start and
 * end are reported to MobclickAgent on resume and pause.
 */
package com.belretra.baijinka.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment订单
 */
public class MyP2POrderFragment extends Fragment {
    private View rootView;
    private TextView TvAll, TvUnPaid, TvPaid, TvSended;
    private RelativeLayout RlAll, RlUnPaid, RlPaid, RlSended;
    private RelativeLayout RlFragment;
    /**
     * The four children are created once per onCreateView and reused across tab switches;
     * switching only changes which one is visible.
     */
    private MyP2POrderAllFragment orderAllFragment;
    private MyP2POrderUnusedFragment orderUnusedFragment;
    private MyP2POrderFinishedFragment orderfinishedFragment;
    private MyP2POrderUnpaidFragment orderUnpaidFragment;
    private android.app.Fragment mContent;
    private FragmentManager fragmentManager;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_p2p_order, container, false);
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    private void getExtra() {
        // The activity's framework FragmentManager is used because the children extend
        // android.app.Fragment, which a support FragmentManager cannot hold.
        fragmentManager = getActivity().getFragmentManager();
        mContext = getActivity();
        orderAllFragment = new MyP2POrderAllFragment();
        orderUnpaidFragment = new MyP2POrderUnpaidFragment();
        orderUnusedFragment = new MyP2POrderUnusedFragment();
        orderfinishedFragment = new MyP2POrderFinishedFragment();

    }

    private void getData() {

    }

    private void initView() {
        RlAll = (RelativeLayout) rootView.findViewById(R.id.my_p2p_order_all_rl);
        RlUnPaid = (RelativeLayout) rootView.findViewById(R.id.my_p2p_order_unpaid_rl);
        RlPaid = (RelativeLayout) rootView.findViewById(R.id.my_p2p_order_paid_rl);
        RlSended = (RelativeLayout) rootView.findViewById(R.id.my_p2p_order_sended_rl);
        TvAll = (TextView) rootView.findViewById(R.id.my_p2p_order_all_tv);
        TvUnPaid = (TextView) rootView.findViewById(R.id.my_p2p_order_unpaid_tv);
        TvPaid = (TextView) rootView.findViewById(R.id.my_p2p_order_paid_tv);
        TvSended = (TextView) rootView.findViewById(R.id.my_p2p_order_sended_tv);
        RlFragment = (RelativeLayout) rootView.findViewById(R.id.my_p2p_order_fragment_rl);
        // Must follow the lookups above, because clearSelection and the highlight code touch all
        // four tab TextViews; this first call also adds all four children in one transaction, so
        // each starts and runs its own list request on resume.
        setTabSelection(0);

    }

    private void setListener() {
        RlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });

        RlUnPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });

        RlPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(2);
            }
        });

        RlSended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(3);
            }
        });

    }

    private void setTabSelection(int i) {
        // Resetting all four tabs first leaves exactly one highlighted once the switch below runs.
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The isAdded guards keep each child from being added a second time, which the
        // FragmentManager rejects with an exception.
        if (!orderAllFragment.isAdded()) {
            transaction.add(R.id.my_p2p_order_fragment_rl, orderAllFragment);
        }
        if (!orderUnpaidFragment.isAdded()) {
            transaction.add(R.id.my_p2p_order_fragment_rl, orderUnpaidFragment);
        }
        if (!orderUnusedFragment.isAdded()) {
            transaction.add(R.id.my_p2p_order_fragment_rl, orderUnusedFragment);
        }
        if (!orderfinishedFragment.isAdded()) {
            transaction.add(R.id.my_p2p_order_fragment_rl, orderfinishedFragment);
        }
        // Hiding all four, including the one about to be shown, means the switch never needs to
        // know which tab was visible before.
        transaction = hideFragments(transaction);
        switch (i) {
            case 0:
                TvAll.setTextColor(mContext.getResources().getColor(R.color.qiurui_white));
                TvAll.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_yellow));
                transaction.show(orderAllFragment);
                break;
            case 1:
                TvUnPaid.setTextColor(mContext.getResources().getColor(R.color.qiurui_white));
                TvUnPaid.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_yellow));
                transaction.show(orderUnpaidFragment);
                break;
            // Tabs map to children by position: the third tab shows orderUnusedFragment, which
            // requests state 1, and the fourth shows orderfinishedFragment, which requests state
            // 2.
            case 2:
                TvPaid.setTextColor(mContext.getResources().getColor(R.color.qiurui_white));
                TvPaid.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_yellow));
                transaction.show(orderUnusedFragment);
                break;
            case 3:
                TvSended.setTextColor(mContext.getResources().getColor(R.color.qiurui_white));
                TvSended.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_yellow));
                transaction.show(orderfinishedFragment);
                break;
            // An index outside 0 to 3 leaves every child hidden and no tab highlighted.
            default:
                break;
        }
        // Each tab switch is pushed onto the back stack, so pressing back undoes tab switches one
        // at a time before leaving the screen. The initial selection that adds the fragments is
        // not pushed, so popping never removes them.
        if (orderAllFragment.isAdded()) {
            transaction.addToBackStack(null);
        }
        // commit runs later on the main thread, so the isAdded checks above only see transactions
        // that have already executed.
        transaction.commit();
    }

    private void clearSelection() {
        // Puts every tab back to unselected colors; setTabSelection then repaints only the chosen
        // one.
        TvAll.setTextColor(mContext.getResources().getColor(R.color.black_word));
        TvPaid.setTextColor(mContext.getResources().getColor(R.color.black_word));
        TvUnPaid.setTextColor(mContext.getResources().getColor(R.color.black_word));
        TvSended.setTextColor(mContext.getResources().getColor(R.color.black_word));
        TvAll.setBackgroundColor(mContext.getResources().getColor(R.color.qiurui_white));
        TvPaid.setBackgroundColor(mContext.getResources().getColor(R.color.qiurui_white));
        TvUnPaid.setBackgroundColor(mContext.getResources().getColor(R.color.qiurui_white));
        TvSended.setBackgroundColor(mContext.getResources().getColor(R.color.qiurui_white));

    }

    private FragmentTransaction hideFragments(FragmentTransaction transaction) {
        // Returns the same transaction so setTabSelection can keep chaining the show call onto it.
        return transaction.hide(orderAllFragment)
                .hide(orderUnusedFragment)
                .hide(orderfinishedFragment)
                .hide(orderUnpaidFragment);


    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is named by the class's simple name; this onPageStart and the onPageEnd in
        // onPause must stay paired so each visit is closed.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
