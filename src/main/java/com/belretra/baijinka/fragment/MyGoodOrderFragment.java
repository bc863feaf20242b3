/*
 * Shows a four-tab order screen: all, unpaid, paid and sent. Each tab has a RelativeLayout that
 * takes the click and a TextView that shows the highlight. The four child fragments are created
 * once and added together to the container through the activity's platform FragmentManager. After
 * that, switching tabs only hides all four and shows the chosen one, so each child keeps its own
 * state. The first call to setTabSelection runs from initView, and every later switch is added to
 * the back stack. Page start and end are reported to Umeng analytics from onResume and onPause.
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

public class MyGoodOrderFragment extends Fragment {

    private View rootView;

    private RelativeLayout RlAll;
    private RelativeLayout RlUnPaid;
    private RelativeLayout RlPaid;
    private RelativeLayout RlSended;
    private TextView TvAll;
    private TextView TvUnPaid;
    private TextView TvPaid;
    private TextView TvSended;
    private RelativeLayout RlFragment;

    private android.app.Fragment mContent;
    private Context mContext;

    /**
     * This is the activity's platform fragment manager, not a child manager of this fragment, so
     * the added order fragments belong to the activity.
     */
    private FragmentManager fragmentManager;

    private OrderAllFragment orderAllFragment;
    private OrderUnpaidFragment orderUnpaidFragment;
    private OrderPaidFragment orderPaidFragment;
    private OrderSendedFragment orderSendedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_good_order, container, false);
        // The child fragments must exist before initView, because initView ends with
        // setTabSelection(0), which adds them.
        getExtra();
        initView();
        setListener();
        return rootView;
    }


    private void getExtra() {
        fragmentManager = getActivity().getFragmentManager();
        mContext = getActivity();
        orderAllFragment = new OrderAllFragment();
        orderPaidFragment = new OrderPaidFragment();
        orderUnpaidFragment = new OrderUnpaidFragment();
        orderSendedFragment = new OrderSendedFragment();
    }

    private void getData() {

    }

    private void initView() {
        RlAll = (RelativeLayout) rootView.findViewById(R.id.my_order_all_rl);
        RlUnPaid = (RelativeLayout) rootView.findViewById(R.id.my_order_unpaid_rl);
        RlPaid = (RelativeLayout) rootView.findViewById(R.id.my_order_paid_rl);
        RlSended = (RelativeLayout) rootView.findViewById(R.id.my_order_sended_rl);

        TvAll = (TextView) rootView.findViewById(R.id.my_order_all_tv);
        TvUnPaid = (TextView) rootView.findViewById(R.id.my_order_unpaid_tv);
        TvPaid = (TextView) rootView.findViewById(R.id.my_order_paid_tv);
        TvSended = (TextView) rootView.findViewById(R.id.my_order_sended_tv);
        RlFragment = (RelativeLayout) rootView.findViewById(R.id.my_order_fragment_rl);
        // Opens on the "all" tab. This first call adds all four fragments.
        setTabSelection(0);
    }

    private void setListener() {
        RlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indices 0 to 3 used by the listeners match the cases in setTabSelection.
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

    /**
     * Resets every tab's colours, adds any fragment that is not yet added, hides all four and then
     * shows and highlights the one for index; an index outside 0 to 3 leaves every fragment hidden
     * and no tab highlighted.
     */
    private void setTabSelection(int index) {
        clearSelection();
        // Read before the adds below, because once the transaction is committed orderAllFragment
        // reports as added.
        boolean initialAdd = !orderAllFragment.isAdded();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each fragment is added only once; later calls skip straight to hide and show.
        if (!orderAllFragment.isAdded()) {
            transaction.add(R.id.my_order_fragment_rl, orderAllFragment);
        }
        if (!orderUnpaidFragment.isAdded()) {
            transaction.add(R.id.my_order_fragment_rl, orderUnpaidFragment);
        }
        if (!orderPaidFragment.isAdded()) {
            transaction.add(R.id.my_order_fragment_rl, orderPaidFragment);
        }
        if (!orderSendedFragment.isAdded()) {
            transaction.add(R.id.my_order_fragment_rl, orderSendedFragment);
        }
        // Hiding all four first means exactly one is visible after the show in the switch.
        transaction = hideFragments(transaction);
        switch (index) {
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
            case 2:
                TvPaid.setTextColor(mContext.getResources().getColor(R.color.qiurui_white));
                TvPaid.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_yellow));
                transaction.show(orderPaidFragment);
                break;
            case 3:
                TvSended.setTextColor(mContext.getResources().getColor(R.color.qiurui_white));
                TvSended.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_yellow));
                transaction.show(orderSendedFragment);
                break;
            default:
                break;
        }
        // Each tab switch after the initial add is pushed on the back stack, so Back steps through
        // earlier tab choices.
        if (!initialAdd) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Puts every tab back to black text on white, so only the tab set in the switch stays
     * highlighted.
     */
    private void clearSelection() {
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
        return transaction.hide(orderAllFragment).hide(orderPaidFragment)
                .hide(orderSendedFragment).hide(orderUnpaidFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so each visible
        // stretch of this fragment is reported as one page view.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
