/*
 * Shows brands in a grid, first from a JSON string cached through IOUtil and then from the list
 * BrandPresenter returns to getBranList. A new list replaces both the grid and the cache only when
 * its JSON differs from the cached string, so a reply that has not changed causes no redraw. Taps
 * on grid items are accepted but do nothing.
 */
package com.belretra.baijinka.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.BrandGrideAdapter;
import com.belretra.baijinka.net.presenter.BrandPresenter;
import com.belretra.baijinka.net.response.BrandResponseBean;
import com.belretra.baijinka.net.view.BrandView;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends Fragment implements BrandView {
    View rootView;
    private Gson gson = new Gson();
    private GridView brandGridView;
    private BrandPresenter bp;
    /**
     * Backing list shared with the adapter; it is changed in place and never reassigned, so
     * notifyDataSetChanged picks up the changes.
     */
    private List<BrandResponseBean> brandList;
    private BrandGrideAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brand, container, false);
        initView();
        return rootView;
    }



    private void initView() {
        brandGridView = (GridView) rootView.findViewById(R.id.gridview);
        brandList = new ArrayList<>();
        bp = new BrandPresenter(this);
        adapter = new BrandGrideAdapter(getActivity(),brandList);
        brandGridView.setAdapter(adapter);
        brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
            }
        });

        // The cache is shown before the network request so the grid is filled while it is pending;
        // it needs the adapter created above.
        loadBrandCache();
        bp.getBrandList();
    }

    private void loadBrandCache() {
        // An empty cached string means nothing has been saved yet, and the grid stays empty until
        // the reply arrives.
        if (!IOUtil.getInstance(getActivity()).getBrand().equals("")) {
            // The TypeToken subclass keeps the generic list type so Gson builds BrandResponseBean
            // elements.
            Type listType = new TypeToken<List<BrandResponseBean>>() {
            }.getType();
            List<BrandResponseBean> brands = gson.fromJson(IOUtil.getInstance(getActivity()).getBrand(), listType);
            brandList.clear();
            brandList.addAll(brands);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getBrandFromGoodIdResult(BrandResponseBean result) {

    }

    @Override
    public void getBranList(List<BrandResponseBean> result) {
        // The check compares serialized text, so the same brands in a different order count as a
        // change and rewrite the cache.
        if (!IOUtil.getInstance(getActivity()).getBrand().equals(gson.toJson(result))) {
            IOUtil.getInstance(getActivity()).saveBrand(gson.toJson(result));
            brandList.clear();
            brandList.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getBrandByBrandId(BrandResponseBean result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the fixed name BrandFragment, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("BrandFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BrandFragment");
    }
}
