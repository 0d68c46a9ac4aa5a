/*
 * Maps each wrapper position either to an ad slot or to a row of the wrapped adapter, recomputing
 * the ad count from the wrapped adapter's current size on every call, so setAdapter must come
 * before any other use. Ad views are made once per slot and cached, and the wrapped adapter's
 * change events are passed on to this wrapper's own observers.
 */
package com.fortuneranyar.application.AdsAdapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Shows the rows of the adapter it wraps with ad rows among them: the first at position
 * firstAdIndex, then one after every noOfDataBetweenAds wrapped rows, at most limitOfAds, and
 * only where wrapped rows follow.
 */
public class AdmobExpressAdapterWrapper extends BaseAdapter {
    private final Context context;
    private final String[] testDeviceIds;
    private final SparseArray<NativeExpressAdView> adViews = new SparseArray<NativeExpressAdView>();
    private BaseAdapter adapter;
    /**
     * noOfDataBetweenAds must be positive, as getAdCount divides by it; none of the setters notify
     * observers.
     */
    private int firstAdIndex = 0, noOfDataBetweenAds = 10, limitOfAds = 3;

    public AdmobExpressAdapterWrapper(Context context, String[] testDeviceIds) {
        this.context = context;
        this.testDeviceIds = testDeviceIds;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    private int getAdCount() {
        int data = adapter.getCount();
        if (data <= firstAdIndex) {
            return 0;
        }
        // With firstAdIndex 1, spacing 3 and 5 rows: (5 - 1 - 1) / 3 + 1 = 2 ads, at positions 1
        // and 5; a list of at most firstAdIndex rows gets none.
        return Math.min(limitOfAds, (data - firstAdIndex - 1) / noOfDataBetweenAds + 1);
    }

    /** The ad's number at this position, or -1 where a wrapped row stands. */
    private int adAt(int position) {
        int offset = position - firstAdIndex;
        // Ads sit every noOfDataBetweenAds + 1 positions from firstAdIndex: with 1 and 3, at 1, 5,
        // 9 and so on.
        if (offset < 0 || offset % (noOfDataBetweenAds + 1) != 0) {
            return -1;
        }
        int ad = offset / (noOfDataBetweenAds + 1);
        // Slots past the ad count hold wrapped rows, which is how both the limit and the need for
        // a following row are kept.
        return ad < getAdCount() ? ad : -1;
    }

    private int dataIndex(int position) {
        int offset = position - firstAdIndex;
        if (offset < 0) {
            return position;
        }
        // Subtracts the ads at or before this position, capped at the ad count: with firstAdIndex
        // 1, spacing 3 and 5 rows, position 6 gives 6 - min(2, 5 / 4 + 1) = 4.
        return position - Math.min(getAdCount(), offset / (noOfDataBetweenAds + 1) + 1);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + getAdCount();
    }

    @Override
    public Object getItem(int position) {
        return adAt(position) >= 0 ? null : adapter.getItem(dataIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return adAt(position) >= 0 ? -1 : adapter.getItemId(dataIndex(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Ads get the one type past the wrapped adapter's own, so the list never hands an ad view
        // to the wrapped adapter as convertView, nor a wrapped row to an ad slot.
        return adAt(position) >= 0 ? adapter.getViewTypeCount()
                : adapter.getItemViewType(dataIndex(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int ad = adAt(position);
        if (ad < 0) {
            return adapter.getView(dataIndex(position), convertView, parent);
        }
        // Each slot keeps its own view, so scrolling back shows the loaded ad without a new
        // request; convertView is not used for ads.
        NativeExpressAdView adView = adViews.get(ad);
        if (adView == null) {
            adView = new NativeExpressAdView(context);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(new AdSize(320, 150));
            AdRequest.Builder request = new AdRequest.Builder();
            for (String id : testDeviceIds) {
                // Each listed device gets test ads; testDeviceIds must not be null, since it is
                // looped over.
                request.addTestDevice(id);
            }
            adView.loadAd(request.build());
            adViews.put(ad, adView);
        }
        return adView;
    }
}
