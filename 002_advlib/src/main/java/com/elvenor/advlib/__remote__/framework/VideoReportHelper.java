/*
 * Turns video playback events for one ad into EventConfig objects and passes them to
 * AdsObject.onVideoEventReport. Each event has two overloads. One reads duration from the native
 * material and delegates, printing NoSuchMaterialException and sending nothing. The other takes an
 * explicit duration. The static reportDetached instead sends a network report for a player deck,
 * with timings measured from when the deck was created.
 */
package com.elvenor.advlib.__remote__.framework;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.EventConfig;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.videoplayer.BasePlayerDeck;

import java.util.TreeMap;

public class VideoReportHelper {
    /**
     * May be null; every instance method then returns without reporting.
     */
    private AdsObject mAdsObject;

    public VideoReportHelper(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    public void reportStart(int playFrom, int linker) {
        if (mAdsObject == null) {
            return;
        }
        try {
            reportStart(mAdsObject.getNativeMaterial().duration, playFrom, linker);
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
        }
    }

    public void reportStart(int duration, int playFrom, int linker) {
        if (mAdsObject == null) {
            return;
        }
        // The arguments to newInstance are positional. start passes playFrom in the eighth
        // position, while pause passes a fixed 1 there.
        EventConfig config = EventConfig.newInstance(
                "start",
                duration,
                0,
                0,
                0,
                0,
                1,
                playFrom,
                linker,
                0
        );
        mAdsObject.onVideoEventReport(config);
    }

    public void reportPause(int linker) {
        if (mAdsObject == null) {
            return;
        }
        try {
            reportPause(mAdsObject.getNativeMaterial().duration, linker);
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
        }
    }

    public void reportPause(int duration, int linker) {
        if (mAdsObject == null) {
            return;
        }
        EventConfig config = EventConfig.newInstance(
                "pause",
                duration,
                0,
                0,
                0,
                0,
                1,
                1,
                linker,
                0
        );
        mAdsObject.onVideoEventReport(config);
    }

    public void reportComplete(int playFrom, int linker) {
        if (mAdsObject == null) {
            return;
        }
        try {
            reportComplete(mAdsObject.getNativeMaterial().duration, playFrom, linker);
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
        }
    }

    public void reportComplete(int duration, int playFrom, int linker) {
        if (mAdsObject == null) {
            return;
        }
        // Duration is passed in both the second and fourth positions. The fifth argument is 0 when
        // playFrom is 2 and 1 for any other value.
        EventConfig config = EventConfig.newInstance(
                "complete",
                duration,
                0,
                duration,
                playFrom == 2 ? 0 : 1,
                1,
                1,
                playFrom,
                linker,
                0
        );
        mAdsObject.onVideoEventReport(config);
    }

    public void reportNum(int linker, int second) {
        if (mAdsObject == null) {
            return;
        }
        try {
            reportNum(mAdsObject.getNativeMaterial().duration, linker, second);
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
        }
    }

    public void reportNum(int duration, int linker, int second) {
        if (mAdsObject == null) {
            return;
        }
        // The event name is the second as text. With duration 15, second 15 gives "15" with
        // lastOne 1, and second 14 gives "14" with lastOne 0.
        int lastOne = (second == duration) ? 1 : 0;
        EventConfig config = EventConfig.newInstance(
                String.valueOf(second),
                duration,
                0,
                duration,
                0,
                lastOne,
                1,
                1,
                linker,
                0
        );
        mAdsObject.onVideoEventReport(config);
    }
    /**
     * Sends at most one detach report per deck; the flag stays set, so a later call sends none.
     * With no AdsObject nothing is sent and the flag is only reset.
     */
    public static void reportDetached(BasePlayerDeck deck, String op1) {
        if (deck.getAdsObject() == null) {
            deck.mPlayerRecycledReported = false;
            return;
        }

        if (!deck.mPlayerRecycledReported) {
            // ati is the time from deck creation to attach and dti is the time from creation to
            // now. For example, born at 1000, attached at 1300 and called at 5000 give opt_atc 300
            // and opt_dtc 4000.
            long ati, dti;

            if (deck.mPlayerRecycledReported) {
                ati = -1;
            } else {
                ati = deck.mPlayerAttachTime - deck.mPlayerDeckBornTime;
            }
            if (deck.mPlayerRecycledReported) {
                dti = -1;
            } else {
                dti = System.currentTimeMillis() - deck.mPlayerDeckBornTime;
            }

            final TreeMap<String, String> bundle = new TreeMap<String, String>();
            bundle.put("t", "clkmagic");
            bundle.put("op1", op1);
            // op2 carries the deck's playback position at the moment of the report.
            bundle.put("op2", String.valueOf(deck.getCurrentPosition()));
            bundle.put("opt_atc", String.valueOf(ati));
            bundle.put("opt_dtc", String.valueOf(dti));

            NetUtils.AsyncRcvReport(deck.context, deck.getAdsObject(), bundle);

            // The flag is set only after the report is queued, and it is reset only in the branch
            // where the deck has no AdsObject.
            deck.mPlayerRecycledReported = true;
        }
    }
}
