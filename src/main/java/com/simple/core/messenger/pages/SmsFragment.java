/*
 * Lists the device's SMS messages, newest first, showing each address and body. Tapping a message
 * opens a compose screen for that address. onCreateView only sets up the list and the ad, so no
 * messages appear before the first onResume. Each resume reloads from the SMS content provider,
 * but on Android 6.0 and later only when READ_SMS is granted.
 */
package com.simple.core.messenger.pages;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.grhty.xcsad.AdManager;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseFragment;
import com.simple.qqq.messenger.base.BaseRecyclerAdapter;
import com.simple.qqq.messenger.data.SmsMessage2;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends BaseFragment {

    private RecyclerView smsList;

    /**
     * Filled by loadSms and cleared at the start of each load, so repeated resumes do not
     * duplicate rows. The adapter and the click listener both read from this list.
     */
    private List<SmsMessage2> smsMessages = new ArrayList<>();
    private BaseRecyclerAdapter smsAdapter;
    private RelativeLayout container;
    private RelativeLayout adContainer;

    /**
     * From API 23 on, READ_SMS must be granted at runtime. If it is not granted, nothing loads and
     * no adapter is attached, and this method never asks for the permission.
     */
    private void loadSmsIfPermitted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                loadSms();
            }
        } else {
            loadSms();
        }
    }

    /**
     * Must run before loadSms attaches an adapter, because the layout manager and item animator
     * are set only here.
     */
    private void setupList() {
        smsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        smsList.setItemAnimator(new DefaultItemAnimator());
        AdManager.getInstance().showNativeAd(getContext(), adContainer, 0);
    }

    /**
     * Reads the SMS provider with no selection, sorted by date descending, so every stored message
     * of every type is listed. Only the address and body of each row are copied into the list.
     */
    private void loadSms() {
        smsMessages.clear();
        ContentResolver con = getContext().getContentResolver();
        String[] PROJECTION = new String[]{"_id", "address", "person",
                "body", "date", "type"};
        String SELECTION = null;
        String[] SELECTION_ARGS = null;
        String SORT_ORDER = "date desc";

        Cursor cursor = con.query(Uri.parse("content://sms/"), PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);

        // Creates one SmsMessage2 per row, keeping the cursor's newest-first order.
        while (cursor.moveToNext()) {
            SmsMessage2 message = new SmsMessage2();
            message.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            message.setBody(cursor.getString(cursor.getColumnIndex("body")));
            smsMessages.add(message);
        }
        // The cursor is closed once every row has been copied, so the adapter reads only from
        // smsMessages.
        cursor.close();

        // Every load creates and attaches a new adapter over the refilled list instead of
        // notifying the old one.
        smsAdapter = new BaseRecyclerAdapter(smsMessages, R.layout.item) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindSmsItem((BaseViewHolder) holder,position);
            }

            public void bindSmsItem(BaseViewHolder viewHolder, int i) {
                TextView tvPhone = viewHolder.findView(R.id.phone);
                TextView tvSms = viewHolder.findView(R.id.msg);
                SmsMessage2 smsMsg = smsMessages.get(i);
                tvPhone.setText(smsMsg.getAddress());
                tvSms.setText(smsMsg.getBody());
            }
        };
        smsList.setAdapter(smsAdapter);

        smsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The interstitial is requested first. Then ACTION_SENDTO with an "smsto:" URI for
                // the stored address opens an SMS compose screen addressed to that sender.
                AdManager.getInstance().showInterstitial(getActivity(),0);
                Uri smsUri = Uri.parse("smsto:" + smsMessages.get(pos).getAddress());
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.smsfragment, container, false);
        this.container = v.findViewById(R.id.sms_ll);
        smsList = v.findViewById(R.id.sms_listview);

        adContainer = v.findViewById(R.id.relative_ad_9);
        setupList();


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences settings = getActivity().getSharedPreferences("native_ad",
                Context.MODE_PRIVATE);
        Long showTime = settings.getLong("show_native_ad_time", 0L);
        // Uses the same elapsed-time rule as the other pages before showing the native ad again.
        // Any exception is ignored.
        if (showTime != 0
                && System.currentTimeMillis() - showTime > Integer.valueOf(StringTable
                .getNativeAdRefreshSeconds()) * 1000) {
            try {
                AdManager.getInstance().showNativeAd(getContext(), adContainer, 0);
            } catch (Exception e) {

            }
        }

        // Loading on resume rather than in onCreateView picks up new messages, and a permission
        // granted while the page was away.
        loadSmsIfPermitted();
    }

}
