/*
 * Shows a fixed grid of website shortcuts with a small native ad above it, and opens the tapped
 * site in OWebViewSimpleActicity. Three parallel arrays drive the grid and are all read by the
 * same index: siteNames and siteUrls are fields, and the icon ids live in buildGridData.
 * onCreateView finds the views and calls setupGrid. setupGrid builds the row maps, binds them
 * through a SimpleAdapter and sets a tap handler that sends siteUrls[position]. onResume reloads
 * the ad once the time stored under show_native_ad_time is older than the interval from
 * StringTable.
 */
package com.simple.core.messenger.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.grhty.xcsad.FbNativeAdLoader;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.acitvity.OWebViewSimpleActicity;
import com.simple.qqq.messenger.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment {


    /**
     * Target of every small native ad call in this class, both at the first grid build and on
     * refresh.
     */
    private RelativeLayout topAdContainer;
    /**
     * One map per site, with keys image and text; buildGridData replaces this list before the
     * adapter is made.
     */
    private List<Map<String, Object>> gridData = new ArrayList<>();
    private SimpleAdapter gridAdapter;
    /**
     * Entry i here, siteUrls[i] and siteImgs[i] in buildGridData must describe the same site. All
     * three hold 48 entries, so a new site has to go into all three at the same index.
     */
    String siteNames[] = {"Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest",
            "Outlook", "Gmail", "Quora", "Yahoo Messenger", "Aol", "Yandex mail", "Vine",
            "Badoo", "Flickr", "9gag", "Google+", "Zoosk", "Vimeo", "Linkedin", "Flipboard",
            "Topface", "My space", "Mocospace", "Tumblr", "Reddit", "Mail.ru", "Plenty of fish",
            "Buzzfeed", "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg",
            "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box", "Ok", "Wayn",
            "Slack", "Netflix", "Medium", "Meetup"


    };

    /**
     * Looked up by grid position in the tap handler, so its order must follow siteNames exactly.
     */
    String siteUrls[] = {
            "https://www.facebook.com/",
            "https://twitter.com/login",
            "https://www.instagram.com/?hl=en",
            "https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com",
            "https://vk.com/",
            "https://in.pinterest.com/",
            "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/",
            "https://www.quora.com/",
            "https://messenger.yahoo.com/",
            "http://www.aol.in/",
            "https://mail.yandex.com/",
            "https://vine.co/",
            "https://badoo.com/",
            "https://www.flickr.com/",
            "http://9gag.com/",
            "https://plus.google.com/",
            "https://www.zoosk.com/",
            "https://vimeo.com/",
            "https://in.linkedin.com/",
            "https://flipboard.com/",
            "https://topface.com/",
            "https://myspace.com/signin",
            "http://www.mocospace.com/",
            "https://www.tumblr.com/",
            "https://www.reddit.com/",
            "https://mail.ru/",
            "http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in",
            "http://weheartit.com/",
            "https://www.yelp.com/sf",
            "https://soundcloud.com/",
            "http://www.fandango.com/",
            "http://www.cyworld.com/cymain/?f=cymain",
            "http://digg.com/",
            "http://www.classmates.com/",
            "https://www.matchandtalk.com/en/",
            "https://www.meetme.com/",
            "https://www.last.fm/",
            "https://www.twoo.com/",
            "https://www.box.com/home",
            "https://ok.ru/",
            "http://www2.wayn.com/",
            "https://slack.com/",
            "https://www.netflix.com/in/",
            "https://medium.com/",
            "https://www.meetup.com/"
    };

    GridView gridView;
    RelativeLayout freeContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_main, container, false);


        topAdContainer = view.findViewById(R.id.relative_ad_8);


        freeContainer = view.findViewById(R.id.freeview);

        gridView = view.findViewById(R.id.gv);

        // Runs only after gridView and topAdContainer are found, since setupGrid sets the adapter
        // on one and loads an ad into the other.
        setupGrid();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp=getActivity().getSharedPreferences("native_ad",Activity.MODE_PRIVATE);
        Long time=sp.getLong("show_native_ad_time",0L);
        // A missing time reads as 0 and skips the refresh; the first ad comes from buildGridData
        // instead.
        if(time!=0L){
            Long timeNew = System.currentTimeMillis();
            // Seconds are scaled to milliseconds: with an interval of 60, the ad is refreshed only
            // when more than 60000 ms have passed since the stored time.
            if(timeNew-time>Integer.valueOf(StringTable.getNativeAdRefreshSeconds())*1000){
                try {
                    // Loader exceptions are dropped so onResume carries on.
                    FbNativeAdLoader.getInstance().showSmallNativeAd(getContext(), topAdContainer);
                }catch (Exception e){
                }
            }
        }
    }

    private void setupGrid() {
        buildGridData();
        // The keys in from pair with the ids in to by index: image goes to R.id.iv and text goes
        // to R.id.tv in each grid_view cell.
        String[] from = {"image", "text"};
        int[] to = {R.id.iv, R.id.tv};
        // SimpleAdapter treats an Integer bound to an ImageView as a drawable resource id, which
        // is why buildGridData stores raw R.drawable ids under image.
        gridAdapter = new SimpleAdapter(getContext(), gridData, R.layout.grid_view, from, to);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(),OWebViewSimpleActicity.class);
                // The URL travels under the extra key name. The position maps straight into
                // siteUrls because the rows are built in siteNames order.
                intent.putExtra("name",siteUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }


    public void buildGridData() {
        // Icon ids in the same order as siteNames; only that order ties an icon to its site.
        int siteImgs[] = {R.drawable.t, R.drawable.aj,
                R.drawable.z, R.drawable.ae,
                R.drawable.r, R.drawable.am,
                R.drawable.a9, R.drawable.a7,
                R.drawable.x, R.drawable.ab,
                R.drawable.ao, R.drawable.l,
                R.drawable.ap, R.drawable.al,
                R.drawable.m, R.drawable.v,
                R.drawable.j, R.drawable.y,
                R.drawable.ar, R.drawable.ak,
                R.drawable.a1, R.drawable.w,
                R.drawable.ah, R.drawable.a5,
                R.drawable.ai, R.drawable.ac,
                R.drawable.a2, R.drawable.k,
                R.drawable.o, R.drawable.an,
                R.drawable.aq, R.drawable.af,
                R.drawable.u, R.drawable.q,
                R.drawable.ag, R.drawable.s,
                R.drawable.p, R.drawable.h,
                R.drawable.a8, R.drawable.a0,
                R.drawable.a_, R.drawable.n,
                R.drawable.aa, R.drawable.i,
                R.drawable.ad1,
                R.drawable.a6,
                R.drawable.a3, R.drawable.a4

        };
        // names is sized from siteNames but filled up to siteImgs.length, so siteImgs must never
        // be longer than siteNames.
        String[] names = new String[siteNames.length];

        for (int i = 0; i < siteImgs.length; i++) {
            names[i] = siteNames[i];
        }

        // A fresh list on each call, so calling this again rebuilds the rows instead of appending
        // to them.
        gridData = new ArrayList<>();

        // One row per icon; with 48 icons and 48 names, every site gets a row.
        for (int i = 0; i < siteImgs.length; ++i) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", siteImgs[i]);
            map.put("text", names[i]);
            gridData.add(map);
        }

        // Loads the top ad during the first build, so it appears without waiting for the timer
        // check in onResume.
        FbNativeAdLoader.getInstance().showSmallNativeAd(getContext(),topAdContainer);
    }
}
