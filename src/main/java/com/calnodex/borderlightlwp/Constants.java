/*
 * Holds the string keys under which settings are kept in shared preferences, each prefixed with
 * the package name, plus one image file name. The shown settings screen writes the four image
 * visibility and desaturation keys from seek bars and sets the enable image key after an import.
 */
package com.calnodex.borderlightlwp;

public class Constants {
    public static final String PREF_RADIUS_TOP = "com.calnodex.borderlightlwp.radiustop";
    public static final String PREF_RADIUS_BOTTOM = "com.calnodex.borderlightlwp.radiusbottom";

    public static final String PREF_ENABLE_NOTCH = "com.calnodex.borderlightlwp.enablenotch";
    public static final String PREF_NOTCH_HEIGHT = "com.calnodex.borderlightlwp.notchheight";
    public static final String PREF_NOTCH_WIDTH = "com.calnodex.borderlightlwp.notchwidth";
    public static final String PREF_NOTCH_RADIUS_BOTTOM = "com.calnodex.borderlightlwp.notchradiusbottom";
    public static final String PREF_NOTCH_RADIUS_TOP = "com.calnodex.borderlightlwp.notchradiustop";
    public static final String PREF_NOTCH_FULLNESS_BOTTOM = "com.calnodex.borderlightlwp.notchfullnessbottom";

    public static final String PREF_CYCLE_SPEED = "com.calnodex.borderlightlwp.cyclespeed";
    public static final String PREF_BORDER_SIZE = "com.calnodex.borderlightlwp.bordersize";
    public static final String PREF_BORDER_SIZE_LOCKSCREEN = "com.calnodex.borderlightlwp.bordersizelockscreen";

    /**
     * Values under these four keys are seek bar progress ints, read with a default of 0 when
     * unset.
     */
    public static final String PREF_IMAGE_VISIBILITY_LOCKED =
            "com.calnodex.borderlightlwp.imagevisibilitylocked";
    public static final String PREF_IMAGE_VISIBILITY_UNLOCKED =
            "com.calnodex.borderlightlwp.imagevisibilityunlocked";
    public static final String PREF_IMAGE_DESATURATION_LOCKED =
            "com.calnodex.borderlightlwp.imagedesaturationlocked";
    public static final String PREF_IMAGE_DESATURATION_UNLOCKED =
            "com.calnodex.borderlightlwp.imagedesaturationunlocked";

    public static final String PREF_ENABLE_NAME = "com.calnodex.borderlightlwp.enablename";
    /**
     * Set to true after a picked image is imported without an IOException; nothing in the settings
     * screen sets it back to false.
     */
    public static final String PREF_ENABLE_IMAGE = "com.calnodex.borderlightlwp.enableimage";

    public static final String PREF_HAS_NEW_IMAGE = "com.calnodex.borderlightlwp.hasnewimage";

    public static final String PREF_NAME_STRING = "com.calnodex.borderlightlwp.name";
    public static final String PREF_NAME_TYPE = "com.calnodex.borderlightlwp.fonttype";
    public static final String PREF_NAME_SIZE = "com.calnodex.borderlightlwp.namesize";

    /**
     * A plain file name, not a preference key, so unlike the keys above it carries no package
     * prefix.
     */
    public static final String BACKGROUND_IMAGE_FILENAME = "bg.png";
}
