/*
 * Static lookup tables of drawable and raw resource IDs and display names, laid out as parallel
 * arrays so one index picks matching entries across tables. The ring tables hold eight entries and
 * the ringtone tables eleven; all fields are public and non-final, so any caller can replace them.
 */
package velraria.henshinbelt.krbeast.util;

import velraria.henshinbelt.krbeast.R;

public class DataCollection {
    /**
     * This Grifon-to-Hyper order is shared by nameRing, siluet, soundRing and spell_1 to spell_3,
     * each with eight entries, so a new ring must be added at the same position in all of them.
     */
    public static int[] imRing = new int[]{R.drawable.im_ring_grifon, R.drawable.im_ring_buffalo, R.drawable.im_ring_chameleon,
    R.drawable.im_ring_dolpin, R.drawable.im_ring_falcon, R.drawable.im_ring_rise_chimera, R.drawable.im_ring_engage,  R.drawable.im_ring_hyper};

    public static String[] nameRing = new String[]{"Grifon", "Buffalo", "Chameleon",
    "Dolpin", "Falcon", "Chimerarise", "Engage", "Hyper"};

    /**
     * Indices 0, 5 and 6 all reuse the magic silhouette.
     */
    public static int[] siluet = new int[]{R.drawable.im_7_siluet_magic, R.drawable.im_2_siluet_buffalo,
    R.drawable.im_4_siluet_chameleon, R.drawable.im_5_siluet_dolpin, R.drawable.im_6_siluet_falcon,
             R.drawable.im_7_siluet_magic, R.drawable.im_7_siluet_magic, R.drawable.im_1_siluet_white};

    /**
     * Has seven entries rather than eight, so an index valid for imRing, such as 7, is out of
     * range here.
     */
    public static int[] siluetLion = new int[]{R.drawable.im_1_siluet_white, R.drawable.im_2_siluet_buffalo,
    R.drawable.im_3_siluet_green, R.drawable.im_4_siluet_chameleon, R.drawable.im_5_siluet_dolpin, R.drawable.im_6_siluet_falcon, R.drawable.im_7_siluet_magic};

    public static int[] soundRing = new int[]{R.raw.up_grifon, R.raw.up_buffa, R.raw.up_chameleon, R.raw.up_dolpin, R.raw.up_falcon,
    R.raw.up_chimera_rise, R.raw.up_engage, R.raw.up_hyper};

    /**
     * Positions 5 to 7 use the lion images, as spell_2 and spell_3 also do.
     */
    public static int[] spell_1 = new int[]{R.drawable.im_spell_lion_1, R.drawable.im_spell_buffalo_1, R.drawable.im_spell_chameleon_1,
    R.drawable.im_spell_dolpin_1, R.drawable.im_spell_falcon_1, R.drawable.im_spell_lion_1, R.drawable.im_spell_lion_1, R.drawable.im_spell_lion_1};

    public static int[] spell_2 = new int[]{R.drawable.im_spell_lion_2, R.drawable.im_spell_buffalo_2, R.drawable.im_spell_chameleon_2,
    R.drawable.im_spell_dolpin_2, R.drawable.im_spell_falcon_2, R.drawable.im_spell_lion_2, R.drawable.im_spell_lion_2, R.drawable.im_spell_lion_2};

    public static int[] spell_3 = new int[]{R.drawable.im_spell_lion_3, R.drawable.im_spell_buffalo_3, R.drawable.im_spell_chameleon_3,
    R.drawable.im_spell_dolpin_3, R.drawable.im_spell_falcon_3, R.drawable.im_spell_lion_3, R.drawable.im_spell_lion_3, R.drawable.im_spell_lion_3};

    /**
     * Three leading entries, then the eight rings in imRing's order, so ringtone index i+3 matches
     * ring index i.
     */
    public static int[] icRingtone = new int[]{R.drawable.im_ring_driver_on , R.drawable.im_logo, R.drawable.im_ring_lion, R.drawable.im_ring_grifon, R.drawable.im_ring_buffalo, R.drawable.im_ring_chameleon,
        R.drawable.im_ring_dolpin, R.drawable.im_ring_falcon, R.drawable.im_ring_rise_chimera, R.drawable.im_ring_engage, R.drawable.im_ring_hyper};

    public static String[] nameRingtone = new String[]{"Driver On", "Henshin", "Lion", "Grifon", "Buffalo", "Chameleon",
            "Dolpin", "Falcon", "Chimerarise", "Engage", "Hyper"};

    public static int[] soundRingtone = new int[]{R.raw.driver_on, R.raw.henshin, R.raw.lion, R.raw.up_grifon, R.raw.up_buffa, R.raw.up_chameleon, R.raw.up_dolpin, R.raw.up_falcon,
     R.raw.up_chimera_rise, R.raw.up_engage, R.raw.up_hyper};
}
