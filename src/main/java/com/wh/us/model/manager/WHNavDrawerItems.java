/*
 * Builds and holds the navigation drawer's entries in one shared instance. loadData fills four
 * sections in a fixed order: primary, feature links, features and bottom. The entries come from
 * string-array resources and the environment's side-menu links, and feature-manager flags filter
 * some of them out. Each entry gets an icon chosen from its title, and external links are attached
 * where they apply. While the sections are built, their sizes are recorded, and
 * shouldDisplayTopDivider uses them to mark the first position of each later section. Lookups read
 * the shared list, so they reflect only the most recent loadData call.
 */
package com.wh.us.model.manager;

import android.content.Context;

import com.awi.cbscore.R;
import com.wh.us.model.object.WHExternalLink;
import com.wh.us.model.object.WHNavigationDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class WHNavDrawerItems {
    /**
     * Created on the first call to shared() and then reused by every caller.
     */
    private static WHNavDrawerItems drawerItems;
    /**
     * Flat list in section order. Each loadData call replaces it with a new list, so a reference
     * fetched earlier keeps the old contents.
     */
    private List<WHNavigationDrawerItem> data;
    /**
     * Section sizes from the latest build. They count only items actually added, and
     * shouldDisplayTopDivider derives section start positions from them.
     */
    private int primaryCount = 0;
    private int featureLinkCount = 0;
    private int featureCount = 0;

    public static WHNavDrawerItems shared() {
        if (drawerItems == null) {
            drawerItems = new WHNavDrawerItems();
            // Starting with an empty list lets getDrawerDataList and getNavItemPosition work
            // before loadData; they return an empty list and -1.
            drawerItems.data = new ArrayList<>();
        }

        return drawerItems;
    }

    // Keep feature item list ( except item that doesn't apply ) in order
    public void loadData(Context context){
        // Each counted builder resets its own count, so repeated loads do not accumulate. The
        // bottom section is not counted.
        data = new ArrayList<>();
        data.addAll(getPrimaryItems(context));
        data.addAll(getFeatureLinksItems(context));
        data.addAll(getFeatureItems(context));
        data.addAll(getBottomItems(context));
    }


    private List<WHNavigationDrawerItem> getPrimaryItems(Context context) {
        String titles[] = context.getResources().getStringArray(R.array.nav_drawer_labels_primary);
        primaryCount = 0;
        List<WHNavigationDrawerItem> primaryItems = new ArrayList<>();
        for (String currentItemTitle : titles) {
            // Parlay Cards and MyOdds are dropped when their feature flags are off, and skipped
            // titles are not counted.
            if (shouldSkipPrimaryItems(context, currentItemTitle)) {
                continue;
            }
            int lightIconId = getNavItemLightIconId(context, currentItemTitle);
            WHNavigationDrawerItem navItem = new WHNavigationDrawerItem(currentItemTitle, lightIconId, null);
            primaryItems.add(navItem);
            ++primaryCount;
        }
        return primaryItems;

    }

    private List<WHNavigationDrawerItem> getFeatureLinksItems(Context context) {
        List<WHNavigationDrawerItem> featureLinkItems = new ArrayList<>();
        // Side-menu links keep their order, and each drawer item keeps a reference to its source
        // link.
        List<WHExternalLink> featureItems = WHEnvironmentManager.shared().getSideMenuLinks();
        featureLinkCount = 0;
        for (WHExternalLink featureItem : featureItems) {
            final String title = featureItem.getTitle();
            // Links without a title are left out and not counted, since the title drives both the
            // label and the icon lookup.
            if (title == null) {
                continue;
            }
            int lightIconId = getNavItemLightIconId(context, title);
            WHNavigationDrawerItem navItem = new WHNavigationDrawerItem(title, lightIconId, featureItem);
            featureLinkItems.add(navItem);
            ++featureLinkCount;
        }

        return featureLinkItems;

    }

    private List<WHNavigationDrawerItem> getFeatureItems(Context context) {
        String titles[] = context.getResources().getStringArray(R.array.nav_drawer_labels_features);
        List<WHNavigationDrawerItem> featureItems = new ArrayList<>();
        featureCount = 0;
        for (String currentItemTitle : titles) {
            if (shouldSkipFeatureItems(context, currentItemTitle)) {
                continue;
            }
            int lightIconId = getNavItemLightIconId(context, currentItemTitle);
            WHExternalLink externalLink = null;
            // Live chat is the only feature item given a link here. The link uses the
            // environment's live-chat URL and is flagged to open in the browser; every other
            // feature item gets a null link.
            if (currentItemTitle.equalsIgnoreCase(context.getString(R.string.nav_item_live_chat))) {
                // open the URL in external browser
                externalLink = new WHExternalLink();
                externalLink.setTitle(currentItemTitle);
                externalLink.setUrl(WHEnvironmentManager.shared().getLiveChatUrl());
                externalLink.setShouldOpenInBrowser(true);
            }
            WHNavigationDrawerItem navItem = new WHNavigationDrawerItem(currentItemTitle, lightIconId, externalLink);
            featureItems.add(navItem);
            ++featureCount;
        }
        return featureItems;

    }

    private List<WHNavigationDrawerItem> getBottomItems(Context context) {
        // Bottom items are never filtered or counted; their section starts right after the
        // features.
        String titles[] = context.getResources().getStringArray(R.array.nav_drawer_labels_bottom);
        List<WHNavigationDrawerItem> bottomItems = new ArrayList<>();
        for (String currentItemTitle : titles) {

            int lightIconId = getNavItemLightIconId(context, currentItemTitle);
            WHNavigationDrawerItem navItem = new WHNavigationDrawerItem(currentItemTitle, lightIconId, null);
            bottomItems.add(navItem);
        }
        return bottomItems;

    }

    /**
     * Matching is case-insensitive against the label string resources, so the array entries and
     * these strings must agree.
     */
    private boolean shouldSkipPrimaryItems(Context context, String title) {
        boolean isPCardSkip = title.equalsIgnoreCase(context.getString(R.string.nav_item_parlay_cards)) &&
                !WHFeatureManager.shared().isPCardAllowed();
        boolean isMyOddsSkip = title.equalsIgnoreCase(context.getString(R.string.nav_item_my_odds)) && !WHFeatureManager.shared().isMyOddsAllowed();
        return isPCardSkip || isMyOddsSkip;
    }

    private boolean shouldSkipFeatureItems(Context context, String title) {
        boolean isLiveChatSkip = title.equalsIgnoreCase(context.getString(R.string.nav_item_live_chat)) &&
                !WHFeatureManager.shared().isLiveChatAllowed();
        boolean isSportsBooksSkip = title.equalsIgnoreCase(context.getString(R.string.nav_item_sportsbooks)) &&
                !WHFeatureManager.shared().isSportsBookMapAllowed();

        return isLiveChatSkip || isSportsBooksSkip;
    }

    /**
     * Scans the whole list and keeps the last case-insensitive match, returning -1 when no title
     * matches.
     */
    public int getNavItemPosition(String title) {
        int position = -1;
        for (WHNavigationDrawerItem aData : data) {
            if (aData.getTitle().equalsIgnoreCase(title)) {
                position = data.indexOf(aData);
            }
        }
        return position;
    }

    /**
     * NOTE:
     * constrains:
     * the item title string must be the same as title string in array xml file
     * when several titles match, the last matching check wins
     */
    private int getNavItemLightIconId(Context context, String title) {
        // Any title not listed below gets the star icon. Most checks compare against fixed English
        // text, while sportsbooks and live chat compare against string resources. "how to deposit"
        // and "Settings" share the settings icon.
        int lightIconId = R.drawable.ic_star_light;

        if (title.equalsIgnoreCase("Account Limits")) {
            lightIconId = R.drawable.block_3x;
        }
        if (title.equalsIgnoreCase("Self Exclusion")) {
            lightIconId = R.drawable.ico_self_exlusion;
        }
        if (title.equalsIgnoreCase("sports")) {
            lightIconId = R.drawable.ic_available_sports_light;
        }
        if (title.equalsIgnoreCase("Parlay Cards")) {
            lightIconId = R.drawable.ic_parlay_cards_light;
        }
        if (title.equalsIgnoreCase("MyOdds")) {
            lightIconId = R.drawable.ic_hashtag_light;
        }
        if (title.equalsIgnoreCase("About")) {
            lightIconId = R.drawable.ic_about_light;
        }
        if (title.equalsIgnoreCase("injuries")) {
            lightIconId = R.drawable.ic_injuries_light;
        }
        if (title.equalsIgnoreCase("Logout")) {
            lightIconId = R.drawable.ic_logout_light;
        }
        if (title.equalsIgnoreCase("Promotions") || title.equalsIgnoreCase("promos")) {
            lightIconId = R.drawable.ic_promos_light;
        }
        if (title.equalsIgnoreCase("InPlay Schedule") || title.equalsIgnoreCase("inplay")) {
            lightIconId = R.drawable.ic_in_play_light;
        }
        if (title.equalsIgnoreCase("Terms")) {
            lightIconId = R.drawable.ic_terms_light;
        }
        if (title.equalsIgnoreCase("Privacy")) {
            lightIconId = R.drawable.ic_privacy_light;
        }
        if (title.equalsIgnoreCase("Rules")) {
            lightIconId = R.drawable.ic_rules_light;
        }
        if (title.equalsIgnoreCase("Help")) {
            lightIconId = R.drawable.ic_help_light;
        }
        if (title.equalsIgnoreCase("Responsible Gaming")) {
            lightIconId = R.drawable.ic_responsible_gambling_light;
        }
        if (title.equalsIgnoreCase("Quick Bet")) {
            lightIconId = R.drawable.ic_quick_bet_light;
        }
        if (title.equalsIgnoreCase("how to deposit")) {
            lightIconId = R.drawable.ic_settings_light;
        }
        if (title.equalsIgnoreCase(context.getString(R.string.nav_item_sportsbooks))) {
            lightIconId = R.drawable.ic_sportsbook_map_icon_light;
        }
        if (title.equalsIgnoreCase(context.getString(R.string.nav_item_live_chat))) {
            lightIconId = R.drawable.ic_live_chat_light;
        }
        if (title.equalsIgnoreCase("Settings")) {
            lightIconId = R.drawable.ic_settings_light;
        }

        return lightIconId;
    }

    public List<WHNavigationDrawerItem> getDrawerDataList() {
        return data;
    }

    public WHNavigationDrawerItem getSingleItem(int position) {
        // Returns null for positions past the end; for example, position 7 on a 7-item list gives
        // null.
        return data.size()>position? data.get(position) : null;
    }

    public boolean shouldDisplayTopDivider(int position) {
        // Example: 3 primary, 2 link and 4 feature items give dividers at 3, 5 and 9. With no link
        // items, the first two starts coincide at 3. Position 0 gets a divider only when the
        // primary section is empty.
        int featureLinkStart = primaryCount;
        int featureStart = primaryCount + featureLinkCount;
        int bottomStart = primaryCount + featureLinkCount + featureCount;
        if (position == featureLinkStart || // need to be the first item in any category
                position == featureStart || position == bottomStart) {
            return true;
        }
        return false;
    }
}
