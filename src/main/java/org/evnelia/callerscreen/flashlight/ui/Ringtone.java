/*
 * Describes a bundled ringtone by its display name and raw resource id. It is Serializable so that
 * it can travel as an intent extra, which the settings screen reads back.
 */
package org.evnelia.callerscreen.flashlight.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import light.caller_screen.notification.alert.flashlight.R;

/**
 * A ringtone bundled as a raw resource.
 */
public class Ringtone implements Serializable {

    private final String name;
    private final int srcId;

    public Ringtone(String name, int srcId) {
        this.name = name;
        this.srcId = srcId;
    }

    /**
     * Returns a new list on each call, always in the same order. The tests match list rows to
     * these positions, so reordering changes which row plays what.
     */
    public static List<Ringtone> getRingtones() {
        List<Ringtone> ringtones = new ArrayList<>();
        ringtones.add(new Ringtone("Chime", R.raw.ringtone_chime));
        ringtones.add(new Ringtone("Bell", R.raw.ringtone_bell));
        ringtones.add(new Ringtone("Beep", R.raw.ringtone_beep));
        return ringtones;
    }

    public String getName() {
        return name;
    }

    public int getSrcId() {
        return srcId;
    }
}
