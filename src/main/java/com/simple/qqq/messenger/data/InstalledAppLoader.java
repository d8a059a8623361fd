/*
 * Finds which messaging apps from a fixed package list are installed on the device.
 * loadInstalledApps checks each package with isInstalled on a new background thread and wraps each
 * match as a ChatAppBean. It then posts the finished list to mainHandler, so
 * AppListCallback.onAppsLoaded runs on the thread that created the loader. During the scan the
 * context is held only through a weak reference. Nothing cancels a running scan.
 */
package com.simple.qqq.messenger.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.simple.messenger.util.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class InstalledAppLoader implements AppCallbacks {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * loader. That thread must therefore have a Looper, and it is where onAppsLoaded runs.
     */
    private Handler mainHandler = new Handler();

    /**
     * Returns at once. Every call starts its own thread, so repeated calls scan in parallel and
     * each one delivers its own separate list.
     */
    public void loadInstalledApps(Context context, AppListCallback callback) {
        // Only a weak reference crosses into the worker thread, so the loader by itself does not
        // keep the context alive while the scan runs.
        final WeakReference<Context> weakContext = new WeakReference<>(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The order follows messengerPackages, keeping only installed entries. An empty
                // list is still delivered when nothing matches.
                final LinkedList<ChatAppBean> list = new LinkedList<>();
                for (String packageName : messengerPackages) {
                    if (isInstalled(weakContext.get(), packageName)) {
                        list.add(ChatAppBean.fromPackage(weakContext.get(), packageName));
                    }
                }

                // Posting moves delivery onto the handler's thread, so callback code can touch
                // views. The worker does not use the list after this point.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(list);
                    }
                });
            }
        }).start();
    }

    /**
     * A failed lookup counts as not installed. getPackageInfo throws NameNotFoundException for a
     * package the device does not know, and that exception is caught and turned into false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        return info != null;
    }

    // Package names of messaging apps that are looked up on the device
    private static final String[] messengerPackages = new String[]{
            "om.google.android.apps.fireball", "im.allo",
            "com.google.android.apps.tachyon", "om.glidetalk.glideapp", "com.android.mms", "com.android.email",
            "com.android.sms", "com.sec.chaton", "com.google.android.gm", "com.jb.gosms", "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go", "com.jb.gosms.plugin.gochat", "com.google.android.talk", "com.facebook.katana",
            "com.facebook.orca", "com.google.android.apps.messaging", "com.whatsapp", "com.aleskovacic.messenger",
            "org.telegram.messenger", "com.snapchat.android", "com.woow.talk", "com.bsb.hike", "com.imo.android.imoim",
            "com.kakao.talk", "jp.naver.line.android", "com.yahoo.mobile.client.android.im", "com.nimbuzz",
            "kik.android", "com.instanza.baba", "com.sgiggle.production", "com.icq.mobile.client", "ru.mail",
            "org.telegram.messenger.erick", "com.bbm", "com.skype.raider", "com.viber.voip", "com.tencent.mm",
            "com.igg.android.linkmessenger", "com.calea.echo", "org.thoughtcrime.securesms", "com.truecaller.messenger",
            "ironroad.vms", "org.telegram.plus", "com.xiaomi.channel", "org.kontalk", "com.gmessenger.gmessenger",
            "com.invi.android", "org.getgemsmessenger.app", "com.halici.pyramid", "com.smartvia.match_chn",
            "ms.blabber.messenger", "de.shapeservices.impluslite", "com.clipdis.clipdisformessenger", "com.vapc.squre",
            "com.upwork.android", "dev.de.dpag.simsme", "com.path.paperboy", "im.fsn.messenger", "com.ansa.messenger",
            "com.reelmessenger", "com.turkcell.bip", "kr.co.tictocplus", "com.learnanything.classmessenger",
            "com.keechat.client", "com.appredeem.smugchat", "ch.threema.app", "com.invi.messenger",
            "com.viettel.mocha.app", "com.vipole.client", "com.zohib.android", "org.apache.android.xmpp",
            "com.me.xapp.product.xface", "com.hipchat", "com.getflow.messengeree", "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger", "com.liquable.nemo", "sg.bigo", "lifeisbetteron.com",
            "com.jott.android.jottmessenger", "com.unearby.sayhi", "com.myyearbook.m", "com.jnj.mocospace.android",
            "net.lovoo.android", "com.badoo.mobile", "com.voyager.babble", "im.dasher", "com.gowiper.android",
            "com.moez.QKSMS", "com.hejjo.app", "com.omtech.uandme", "com.cyberlink.U", "ru.st1ng.vk", "com.chikka.gero",
            "com.textmeinc.textme", "free.text.sms", "com.mplusapp", "com.palringo.android", "co.inbox.messenger",
            "com.glidetalk.glideapp", "com.rounds.android", "com.catfiz", "air.com.bilye.b_messenger_lite",
            "com.voxofon", "com.oovoo", "com.tuenti.messenger", "com.litebig.messenger", "mic.messenger.im",
            "com.rokoroku.lolmessengerv2", "com.azarlive.android", "com.beetalk", "com.minus.android",
            "com.chopchat.mobile", "com.tencent.mobileqqi", "com.alibaba.android.rimet", "com.hellochat.android",
            "com.tencent.tim"
    };
}
