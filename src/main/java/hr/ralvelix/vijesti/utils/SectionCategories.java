/*
 * Lists the category names offered for a section, in display order with Sve last. Sections are
 * matched by exact name as in FeedUrls. Each listed name is one that getFeedUrl maps for that
 * section, though Najnovije and Najčitanije are not offered here.
 */
package hr.ralvelix.vijesti.utils;

import java.util.ArrayList;

public final class SectionCategories {
    public static ArrayList<String> getCategories(String selectedSection) {
        ArrayList<String> categories = new ArrayList<>();
        // hashCode needs a non-null section, and each hash test is confirmed with equals. Video
        // has no branch here, so it and any unknown name give -1 and an empty list.
        int sectionHash = selectedSection.hashCode();
        int sectionIndex;
        if(sectionHash != -1801499951) {
            if(sectionHash != 80099156) {
                if(sectionHash == 1538459692 && selectedSection.equals("Naslovnica")) {
                    sectionIndex = 0;
                } else {
                    sectionIndex = -1;
                }
            } else if(selectedSection.equals("Sport")) {
                sectionIndex = 1;
            } else {
                sectionIndex = -1;
            }
        } else if(selectedSection.equals("Magazin")) {
            sectionIndex = 2;
        } else {
            sectionIndex = -1;
        }

        // A new list is built on each call, so callers may modify it freely.
        switch(sectionIndex) {
            case 0:
                categories.add("Hrvatska");
                categories.add("Svijet");
                categories.add("Gospodarstvo");
                categories.add("EU");
                categories.add("Manjine");
                categories.add("Sve");
                break;
            case 1:
                categories.add("Hrvatski nogomet");
                categories.add("Međunarodni nogomet");
                categories.add("Košarka");
                categories.add("Rukomet");
                categories.add("Tenis");
                categories.add("Ostali sportovi");
                categories.add("Sve");
                break;
            case 2:
                categories.add("Sretni i zdravi");
                categories.add("Kultura");
                categories.add("Zabava");
                categories.add("Mladi");
                categories.add("Priče iz Hrvatske");
                categories.add("Znanost i tehnologija");
                categories.add("Sve");
        }

        return categories;
    }
}
