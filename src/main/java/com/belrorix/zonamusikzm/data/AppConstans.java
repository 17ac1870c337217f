/*
 * Shared constants: the menu kinds, the purchase-list API address, and the home menu's ten labels
 * in display order.
 */
package com.belrorix.zonamusikzm.data;

public class AppConstans {

    public enum MenuType { MUSIC, ALBUM, SINGER, SLIDING, OTHER }

    /**
     * Not final, so it can be reassigned at run time.
     */
    public static String APIPurchaseList = "http://music.example/app/api2/user/api_login.php?ACT=RELOAD";

    public static final String[] keyMenuHome = {"HOME", "GENRE", "PENYANYI", "ALBUM", "LABEL COMPANY",
            "LAINNYA", "DAFTAR LAGU", "VIDEO", "GALERI FOTO", "DAFTAR DIUNDUH"};
}
