/*
 * Maps a section name and a category name, both exact display strings, to the address of an XML
 * feed. getFeedUrl first turns the section name into an index (Naslovnica 0, Sport 1, Magazin 2,
 * Video 3). Within that section it then turns the category name into a second index and picks the
 * address for it. Both lookups are exact and case-sensitive, and a name that matches nothing
 * leaves the result as an empty string. The instance fields hold the same addresses as text, one
 * per section and category pair.
 */
package hr.ralvelix.vijesti.utils;

/**
 * getFeedUrl is static and returns its own string literals rather than reading the fields below,
 * so an address changed in a field has to be changed in the matching case as well.
 */
public final class FeedUrls {
    private final String naslovnicaPage = "https://feed.ralvelix.hr/naslovnica/page.xml";
    private final String hrvatskaNews = "https://feed.ralvelix.hr/vijesti/hrvatska.xml";
    private final String svijetNews = "https://feed.ralvelix.hr/vijesti/svijet.xml";
    private final String gospodarstvoNews = "https://feed.ralvelix.hr/vijesti/gospodarstvo.xml";
    private final String euNews = "https://feed.ralvelix.hr/vijesti/eu.xml";
    private final String manjineNews = "https://feed.ralvelix.hr/vijesti/manjine.xml";
    private final String vijestiLatest = "https://feed.ralvelix.hr/vijesti/latest.xml";
    private final String vijestiMostRead = "https://feed.ralvelix.hr/vijesti/mostread.xml";
    private final String sportPage = "https://feed.ralvelix.hr/sport/page.xml";
    private final String sportHrvatskiNogomet = "https://feed.ralvelix.hr/sport/hrvatski-nogomet.xml";
    private final String sportMedunarodniNogomet = "https://feed.ralvelix.hr/sport/medunarodni-nogomet.xml";
    private final String sportKosarka = "https://feed.ralvelix.hr/sport/kosarka.xml";
    private final String sportRukomet = "https://feed.ralvelix.hr/sport/rukomet.xml";
    private final String sportTenis = "https://feed.ralvelix.hr/sport/tenis.xml";
    private final String sportOstaliSportovi = "https://feed.ralvelix.hr/sport/ostali-sportovi.xml";
    private final String sportLatest = "https://feed.ralvelix.hr/sport/latest.xml";
    private final String sportMostRead = "https://feed.ralvelix.hr/sport/mostread.xml";
    private final String magazinPage = "https://feed.ralvelix.hr/magazin/page.xml";
    private final String magazinSretniIZdravi = "https://feed.ralvelix.hr/magazin/sretni-i-zdravi.xml";
    private final String magazinKultura = "https://feed.ralvelix.hr/magazin/kultura.xml";
    private final String magazinZabava = "https://feed.ralvelix.hr/magazin/zabava.xml";
    private final String magazinMladi = "https://feed.ralvelix.hr/magazin/mladi.xml";
    private final String magazinPriceIzHrvatske = "https://feed.ralvelix.hr/magazin/price-iz-hrvatske.xml";
    private final String magazinZnanostITehnologija = "https://feed.ralvelix.hr/magazin/znanost-i-tehnologija.xml";
    private final String magazinLatest = "https://feed.ralvelix.hr/magazin/latest.xml";
    private final String magazinMostRead = "https://feed.ralvelix.hr/magazin/mostread.xml";
    private final String naslovnicaVideo = "https://feed.ralvelix.hr/naslovnica/video.xml";

    /**
     * The section must be non-null, because its hashCode is taken first. The category is read only
     * after the section matched, so a null category throws only for a known section: in the string
     * switch for Naslovnica, Sport and Magazin, and in hashCode for Video. An unknown section, or
     * a category not listed for the matched section, returns the empty initial value.
     */
    public static String getFeedUrl(String section, String category) {
        String url = "";
        // Each hash comparison is backed by an equals check on the literal, so only the exact name
        // selects a branch, and a different string with a colliding hash falls to -1. For example
        // "Sport" reaches index 1, while "sport" or "Sport " gives -1.
        int sectionHash = section.hashCode();
        int sectionIndex;
        if(sectionHash != -1801499951) {
            if(sectionHash != 80099156) {
                if(sectionHash != 82650203) {
                    if(sectionHash == 1538459692 && section.equals("Naslovnica")) {
                        sectionIndex = 0;
                    } else {
                        sectionIndex = -1;
                    }
                } else if(section.equals("Video")) {
                    sectionIndex = 3;
                } else {
                    sectionIndex = -1;
                }
            } else if(section.equals("Sport")) {
                sectionIndex = 1;
            } else {
                sectionIndex = -1;
            }
        } else if(section.equals("Magazin")) {
            sectionIndex = 2;
        } else {
            sectionIndex = -1;
        }

        int categoryIndex;
        // Index -1 matches no case, so control goes straight to returning the empty url.
        switch(sectionIndex) {
            case 0:
                // The order of the case labels does not matter, only the number given to each
                // name, and those numbers must agree with the cases of the next switch. Sve picks
                // the section's front page feed, while every other name picks a feed under the
                // vijesti path.
                switch(category) {
                    case "Svijet":
                        categoryIndex = 2;
                        break;
                    case "Hrvatska":
                        categoryIndex = 1;
                        break;
                    case "Manjine":
                        categoryIndex = 5;
                        break;
                    case "Gospodarstvo":
                        categoryIndex = 3;
                        break;
                    case "Najčitanije":
                        categoryIndex = 7;
                        break;
                    case "EU":
                        categoryIndex = 4;
                        break;
                    case "Sve":
                        categoryIndex = 0;
                        break;
                    case "Najnovije":
                        categoryIndex = 6;
                        break;
                    default:
                        categoryIndex = -1;
                        break;
                }

                // A category that fell to -1 matches no case and leaves url empty. The last case
                // needs no break because nothing follows it inside this switch.
                switch(categoryIndex) {
                    case 0:
                        url = "https://feed.ralvelix.hr/naslovnica/page.xml";
                        break;
                    case 1:
                        url = "https://feed.ralvelix.hr/vijesti/hrvatska.xml";
                        break;
                    case 2:
                        url = "https://feed.ralvelix.hr/vijesti/svijet.xml";
                        break;
                    case 3:
                        url = "https://feed.ralvelix.hr/vijesti/gospodarstvo.xml";
                        break;
                    case 4:
                        url = "https://feed.ralvelix.hr/vijesti/eu.xml";
                        break;
                    case 5:
                        url = "https://feed.ralvelix.hr/vijesti/manjine.xml";
                        break;
                    case 6:
                        url = "https://feed.ralvelix.hr/vijesti/latest.xml";
                        break;
                    case 7:
                        url = "https://feed.ralvelix.hr/vijesti/mostread.xml";
                }
                break;
            case 1:
                // Sport has one more named category than Naslovnica, so Najnovije and Najčitanije
                // sit at 7 and 8 here instead of 6 and 7. Example: ("Sport", "Košarka") gives 3
                // and then the kosarka feed.
                switch(category) {
                    case "Međunarodni nogomet":
                        categoryIndex = 2;
                        break;
                    case "Hrvatski nogomet":
                        categoryIndex = 1;
                        break;
                    case "Rukomet":
                        categoryIndex = 4;
                        break;
                    case "Najčitanije":
                        categoryIndex = 8;
                        break;
                    case "Sve":
                        categoryIndex = 0;
                        break;
                    case "Tenis":
                        categoryIndex = 5;
                        break;
                    case "Najnovije":
                        categoryIndex = 7;
                        break;
                    case "Ostali sportovi":
                        categoryIndex = 6;
                        break;
                    case "Košarka":
                        categoryIndex = 3;
                        break;
                    default:
                        categoryIndex = -1;
                        break;
                }

                // Indices run 0 to 8 with no gaps, each picking one sport feed, and -1 leaves url
                // empty.
                switch(categoryIndex) {
                    case 0:
                        url = "https://feed.ralvelix.hr/sport/page.xml";
                        break;
                    case 1:
                        url = "https://feed.ralvelix.hr/sport/hrvatski-nogomet.xml";
                        break;
                    case 2:
                        url = "https://feed.ralvelix.hr/sport/medunarodni-nogomet.xml";
                        break;
                    case 3:
                        url = "https://feed.ralvelix.hr/sport/kosarka.xml";
                        break;
                    case 4:
                        url = "https://feed.ralvelix.hr/sport/rukomet.xml";
                        break;
                    case 5:
                        url = "https://feed.ralvelix.hr/sport/tenis.xml";
                        break;
                    case 6:
                        url = "https://feed.ralvelix.hr/sport/ostali-sportovi.xml";
                        break;
                    case 7:
                        url = "https://feed.ralvelix.hr/sport/latest.xml";
                        break;
                    case 8:
                        url = "https://feed.ralvelix.hr/sport/mostread.xml";
                }
                break;
            case 2:
                // Magazin also numbers nine names 0 to 8, with Sve at 0 for the magazin page feed.
                // For example "Kultura" gives 2 and then the kultura feed.
                switch(category) {
                    case "Priče iz Hrvatske":
                        categoryIndex = 5;
                        break;
                    case "Zabava":
                        categoryIndex = 3;
                        break;
                    case "Znanost i tehnologija":
                        categoryIndex = 6;
                        break;
                    case "Najčitanije":
                        categoryIndex = 8;
                        break;
                    case "Sve":
                        categoryIndex = 0;
                        break;
                    case "Mladi":
                        categoryIndex = 4;
                        break;
                    case "Sretni i zdravi":
                        categoryIndex = 1;
                        break;
                    case "Najnovije":
                        categoryIndex = 7;
                        break;
                    case "Kultura":
                        categoryIndex = 2;
                        break;
                    default:
                        categoryIndex = -1;
                        break;
                }

                // Same pattern as the sport switch: each index picks one magazin feed, and the
                // final case needs no break.
                switch(categoryIndex) {
                    case 0:
                        url = "https://feed.ralvelix.hr/magazin/page.xml";
                        break;
                    case 1:
                        url = "https://feed.ralvelix.hr/magazin/sretni-i-zdravi.xml";
                        break;
                    case 2:
                        url = "https://feed.ralvelix.hr/magazin/kultura.xml";
                        break;
                    case 3:
                        url = "https://feed.ralvelix.hr/magazin/zabava.xml";
                        break;
                    case 4:
                        url = "https://feed.ralvelix.hr/magazin/mladi.xml";
                        break;
                    case 5:
                        url = "https://feed.ralvelix.hr/magazin/price-iz-hrvatske.xml";
                        break;
                    case 6:
                        url = "https://feed.ralvelix.hr/magazin/znanost-i-tehnologija.xml";
                        break;
                    case 7:
                        url = "https://feed.ralvelix.hr/magazin/latest.xml";
                        break;
                    case 8:
                        url = "https://feed.ralvelix.hr/magazin/mostread.xml";
                }
                break;
            // Video accepts only the category Sve, which yields the video feed stored under the
            // naslovnica path. Every other category name returns the empty url.
            case 3:
                int categoryHash = category.hashCode();
                int videoIndex;
                // The hash test rejects quickly and equals confirms the match, as in the section
                // lookup above.
                if(categoryHash != 83522) {
                    videoIndex = -1;
                } else if(category.equals("Sve")) {
                    videoIndex = 0;
                } else {
                    videoIndex = -1;
                }

                if(videoIndex == 0) {
                    url = "https://feed.ralvelix.hr/naslovnica/video.xml";
                }
        }

        // Callers get an empty string, not null, whenever no section and category pair matched.
        return url;
    }
}
