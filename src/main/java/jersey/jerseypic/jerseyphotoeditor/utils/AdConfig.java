package jersey.jerseypic.jerseyphotoeditor.utils;

/**
 * Ad network keys. IntroActivity copies them here from the "AdIds" preferences; every screen
 * reads them when it loads its ads.
 */
public class AdConfig {
    public static String adMobBannerId;
    public static String adMobInterstitialId;
    public static String facebookBannerId;
    public static String facebookInterstitialId;
    public static String ironSourceAppKey;
}
