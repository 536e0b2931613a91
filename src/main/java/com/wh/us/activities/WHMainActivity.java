/*
 * Each catalogue level is a Runnable passed to open(), which pushes or clears the back stack,
 * calls leaveScreen() to stop the old level's updates and bump screenId, then runs the level so it
 * builds a fresh model with a Loader. The Loader reports to the level only while screenId still
 * matches the value it captured, so answers for a level already left are dropped. Rows built by
 * each level carry their own click and long-click Runnables, and RowAdapter draws them in both the
 * main list and the drawer. onResume and onUserInteraction send the user back to the splash screen
 * once the inactivity manager asks for a new log-in.
 */
package com.wh.us.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHParseDownloadListener;
import com.wh.us.misc.WHOpportunityType;
import com.wh.us.model.WHFuturesOpportunities;
import com.wh.us.model.WHHalfOpportunities;
import com.wh.us.model.WHInPlayOpportunities;
import com.wh.us.model.WHMyOddsCompetitions;
import com.wh.us.model.WHMyOddsOpportunities;
import com.wh.us.model.WHPreMatchOpportunities;
import com.wh.us.model.WHPromotions;
import com.wh.us.model.WHSelections;
import com.wh.us.model.WHSportCompetitions;
import com.wh.us.model.WHSportsBookLocations;
import com.wh.us.model.betslip.WHBetSlipBasedDataModel;
import com.wh.us.model.betslip.WHBetSlipManager;
import com.wh.us.model.betslip.WHBetSlipSelection;
import com.wh.us.model.betslip.WHBetSlipStatefulUpdater;
import com.wh.us.model.betslip.WHBetSlipStatelessUpdater;
import com.wh.us.model.manager.WHProgressDialogManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHFeaturedHeaderManager;
import com.wh.us.model.manager.WHInactivityTimeCheckManager;
import com.wh.us.model.manager.WHNavDrawerItems;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHBaseMarkets;
import com.wh.us.model.object.WHBaseOpportunities;
import com.wh.us.model.object.WHCompetition;
import com.wh.us.model.object.WHEvent;
import com.wh.us.model.object.WHExternalLink;
import com.wh.us.model.object.WHFeaturedHeader;
import com.wh.us.model.object.WHMarket;
import com.wh.us.model.object.WHNavigationDrawerItem;
import com.wh.us.model.object.WHSelection;
import com.wh.us.model.object.WHSportsBookLocation;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.analytics.WHAnalyticsManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The main screen: a drawer (WHNavDrawerItems), one list that shows the current level of the
 * catalogue (competitions, events, markets, selections), the account menu or the sportsbooks, and
 * the featured header above the sports list. Each level is a Runnable; back returns to the one
 * before. A tap on a selection hands it to the bet slip, a long press prices it as a quick bet.
 */
public class WHMainActivity extends WHBaseActivity implements WHParseDownloadListener {
    public static final String TAG = "WHMainActivity";

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ListView mainList;
    private TextView listHeader;
    private TextView listMessage;
    private TextView wagerStatusMessage;
    private View featuredHeaderLayout;
    private ImageView featuredHeaderImage;
    private TextView featuredHeaderTitle;
    private TextView featuredHeaderText;

    /**
     * Created once in onCreate; every tap on a selection row goes through it, and onDestroy
     * unsubscribes its topics.
     */
    private WHBetSlipStatefulUpdater betSlipUpdater;
    /**
     * Replaced by a new updater on each quick bet, and its listener reads this field when the
     * answer arrives.
     */
    private WHBetSlipStatelessUpdater quickBetUpdater;
    /**
     * Levels to return to, newest first; open() pushes the current level for a child and clears
     * the stack for a root level.
     */
    private final Deque<Runnable> backStack = new ArrayDeque<>();
    /**
     * The level now shown; it is also compared by identity with sportsScreen to decide whether the
     * featured header may appear.
     */
    private Runnable currentScreen;
    /**
     * Generation counter raised by leaveScreen(); each Loader copies it when created and ignores
     * answers once it has moved on.
     */
    private int screenId;

    private WHSportCompetitions sportCompetitions;
    private WHMyOddsCompetitions myOddsCompetitions;
    private WHPromotions promotions;
    /**
     * Three models while a competition's events load, one while in-play events load; leaveScreen()
     * unsubscribes every element.
     */
    private WHBaseOpportunities[] opportunities;
    private WHMyOddsOpportunities myOddsOpportunities;
    private WHBaseMarkets eventMarkets;
    private WHSelections selections;
    private WHSportsBookLocations sportsBookLocations;
    /**
     * Counts the loads of showCompetitionEvents still outstanding; its rows are drawn only when
     * this reaches 0.
     */
    private int pendingLoads;
    private int failedLoads;

    /**
     * Kept as a single instance so showFeaturedHeader can tell by identity that the sports list is
     * the current level; the in-play level is a different Runnable and never gets the header.
     */
    private final Runnable sportsScreen = new Runnable() {
        @Override
        public void run() {
            showSports(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_main);

        // toolBar, toolBarTitle and profileIconLayout are not declared in this class; they are
        // filled here from the layout.
        toolBar = (Toolbar) findViewById(R.id.whToolbar);
        toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);
        profileIconLayout = (RelativeLayout) findViewById(R.id.profileLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);
        drawerList = (ListView) findViewById(R.id.navDrawerList);
        mainList = (ListView) findViewById(R.id.mainList);
        listHeader = (TextView) findViewById(R.id.mainListHeader);
        listMessage = (TextView) findViewById(R.id.mainListMessage);
        wagerStatusMessage = (TextView) findViewById(R.id.wagerStatusMessage);
        featuredHeaderLayout = findViewById(R.id.featuredHeaderLayout);
        featuredHeaderImage = (ImageView) findViewById(R.id.featuredHeaderImage);
        featuredHeaderTitle = (TextView) findViewById(R.id.featuredHeaderTitle);
        featuredHeaderText = (TextView) findViewById(R.id.featuredHeaderText);

        toolBar.setNavigationIcon(R.drawable.main_menu_icon);
        toolBar.setNavigationContentDescription(R.string.main_menu_description);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // The account menu opens as a child level, so back returns to whatever list was showing.
        profileIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Runnable() {
                    @Override
                    public void run() {
                        showAccountMenu();
                    }
                }, false);
            }
        });

        // One listener serves both lists; each Row carries the action to run, so the listener
        // needs no knowledge of the level.
        AdapterView.OnItemClickListener rowClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = (Row) parent.getItemAtPosition(position);
                // The drawer is closed before the row's action runs, so the newly opened level is
                // not left behind the open drawer.
                if (parent == drawerList) {
                    drawerLayout.closeDrawers();
                }
                // Rows built without a click action, such as sportsbook rows, do nothing when
                // tapped.
                if (row.click != null) {
                    row.click.run();
                }
            }
        };
        mainList.setOnItemClickListener(rowClick);
        drawerList.setOnItemClickListener(rowClick);
        mainList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = (Row) parent.getItemAtPosition(position);
                // Returning false leaves the press unconsumed for rows with no long-press action;
                // only selection rows set one.
                if (row.longClick == null) {
                    return false;
                }
                row.longClick.run();
                return true;
            }
        });

        // Bet slip updates only log on success; on error the shared progress dialog is dismissed
        // and the error code is shown in a toast.
        betSlipUpdater = new WHBetSlipStatefulUpdater(this, new WHDataRefreshListener() {
            @Override
            public void dataRefreshStart(String tag) {
            }

            @Override
            public void dataRefreshDidFinish(String tag) {
                Log.d(TAG, "bet slip updated");
            }

            @Override
            public void dataRefreshWithError(int errorCode, String tag) {
                WHProgressDialogManager.shareDialogManager(WHMainActivity.this).dismissDialog();
                Toast.makeText(WHMainActivity.this, getString(R.string.main_load_error, errorCode), Toast.LENGTH_SHORT).show();
            }
        });

        // The sports list opens as a root level, so the back stack starts empty and back from it
        // leaves the activity.
        loadDrawer();
        open(sportsScreen, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        WHInactivityTimeCheckManager inactivity = WHInactivityTimeCheckManager.shareManager(this);
        // When a new log-in is needed the timer is not restarted and nothing else is refreshed;
        // navigateToSplash finishes this activity.
        if (inactivity.isNeedToReLogIn()) {
            navigateToSplash();
            return;
        }
        inactivity.startTimerTask();
        wagerStatusMessage.setVisibility(WHEnvironmentManager.shared().isShouldDisplayWagerStatusMessage() ? View.VISIBLE : View.GONE);
        loadBetSlipCount(true);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        WHInactivityTimeCheckManager inactivity = WHInactivityTimeCheckManager.shareManager(this);
        // A touch after the allowed idle time sends the user to log in again instead of extending
        // the session; otherwise the touch time is recorded for the timer.
        if (inactivity.isNeedToReLogIn()) {
            Log.d(TAG, "inactive too long, log in again");
            navigateToSplash();
            return;
        }
        inactivity.setActivityLastTouchTime(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // leaveScreen() raises screenId, so answers still in flight for the last level are ignored
        // after destruction, and its topic subscriptions are dropped.
        leaveScreen();
        betSlipUpdater.unsubscribeToTopics();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then walks the level stack, and only with an empty stack
        // falls back to the default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!backStack.isEmpty()) {
            // Same order as open(): leaveScreen() must raise screenId before the level runs, so
            // the new Loader captures the new id; re-running the Runnable reloads that level from
            // scratch.
            currentScreen = backStack.pop();
            leaveScreen();
            currentScreen.run();
        } else {
            super.onBackPressed();
        }
    }

    //region Drawer
    private void loadDrawer() {
        // The drawer rows come from WHNavDrawerItems after loadData; each row's action hands its
        // item to onDrawerItem.
        WHNavDrawerItems drawerItems = WHNavDrawerItems.shared();
        drawerItems.loadData(this);
        List<Row> rows = new ArrayList<>();
        List<WHNavigationDrawerItem> items = drawerItems.getDrawerDataList();
        for (int i = 0; i < items.size(); i++) {
            final WHNavigationDrawerItem item = items.get(i);
            Row row = new Row(item.getTitle(), null, new Runnable() {
                @Override
                public void run() {
                    onDrawerItem(item);
                }
            });
            row.iconId = item.getLightIconId();
            // The divider flag is asked per position, so it follows the item's place in the list.
            row.divider = drawerItems.shouldDisplayTopDivider(i);
            rows.add(row);
        }
        drawerList.setAdapter(new RowAdapter(rows));
    }

    private void onDrawerItem(WHNavigationDrawerItem item) {
        String title = item.getTitle();
        // An external link takes precedence; otherwise the title is compared case-insensitively
        // with string resources, and a title matching none of them does nothing. The list levels
        // open as root levels, clearing the back stack.
        if (item.getExternalLink() != null) {
            openLink(item.getExternalLink());
        } else if (title.equalsIgnoreCase(getString(R.string.main_title_sports))) {
            open(sportsScreen, true);
        } else if (title.equalsIgnoreCase(getString(R.string.main_title_in_play))) {
            open(new Runnable() {
                @Override
                public void run() {
                    showSports(true);
                }
            }, true);
        } else if (title.equalsIgnoreCase(getString(R.string.nav_item_my_odds))) {
            open(new Runnable() {
                @Override
                public void run() {
                    showMyOdds();
                }
            }, true);
        } else if (title.equalsIgnoreCase(getString(R.string.main_title_promotions))) {
            open(new Runnable() {
                @Override
                public void run() {
                    showPromotions();
                }
            }, true);
        } else if (title.equalsIgnoreCase(getString(R.string.nav_item_sportsbooks))) {
            open(new Runnable() {
                @Override
                public void run() {
                    showSportsBooks();
                }
            }, true);
        } else if (title.equalsIgnoreCase(getString(R.string.main_drawer_settings))) {
            openFeature(getString(R.string.modal_feature_settings));
        } else if (title.equalsIgnoreCase(getString(R.string.main_title_quick_bet))) {
            showQuickBetSettings();
        } else if (title.equalsIgnoreCase(getString(R.string.main_drawer_logout))) {
            // Logging out leaves through navigateToSplash, which also finishes this activity.
            navigateToSplash();
        }
    }

    /**
     * A feature string opens that in-app screen; a URL opens in the browser or in the web view
     * (posted when the link says so).
     */
    private void openLink(WHExternalLink link) {
        // A non-empty feature string wins over the URL, even when a URL is also set.
        if (!WHUtility.isEmpty(link.getFeatureString())) {
            openFeature(link.getFeatureString());
            return;
        }
        Intent intent;
        // With the browser flag only the URL is used; otherwise the web view also gets the title
        // and the post flag.
        if (link.isShouldOpenInBrowser()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
        } else {
            intent = new Intent(this, WHModalWebViewActivity.class);
            intent.putExtra(WHModalWebViewActivity.ACTIVITY_URL_KEY_FOR_INTENT, link.getUrl());
            intent.putExtra(WHModalWebViewActivity.ACTIVITY_TITLE_KEY_FOR_INTENT, link.getTitle());
            intent.putExtra(WHModalWebViewActivity.ACTIVITY_POST_KEY_FOR_INTENT, link.isShouldPost());
        }
        startActivity(intent);
    }

    private void openFeature(String featureString) {
        Intent intent = new Intent(this, WHModalActivity.class);
        intent.putExtra(WHModalActivity.EXTRA_FEATURE_STRING, featureString);
        startActivity(intent);
    }

    private void showQuickBetSettings() {
        View view = getLayoutInflater().inflate(R.layout.dialog_quick_bet, null);
        final Switch quickBetSwitch = (Switch) view.findViewById(R.id.quickBetSwitch);
        final EditText amount = (EditText) view.findViewById(R.id.quickBetAmount);
        final WHEnvironmentManager environment = WHEnvironmentManager.shared();
        // The dialog starts from the stored switch state, with the stored default amount shown as
        // the hint rather than as text.
        quickBetSwitch.setChecked(environment.isQuickBetEnable(this));
        amount.setHint(environment.getDefaultQuickBetAmountDisplay(this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_title_quick_bet)
                .setView(view)
                .setPositiveButton(R.string.main_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        environment.setIsQuickBetEnable(WHMainActivity.this, quickBetSwitch.isChecked());
                        // The switch is saved on every Save, but the amount only when the parsed
                        // value is above 0 (0 is passed as parseDouble's second argument); e.g.
                        // "5" stores 5, while a result of 0 keeps the old amount.
                        double value = WHUtility.parseDouble(amount.getText().toString(), 0);
                        if (value > 0) {
                            environment.setDefaultQuickBetAmount(WHMainActivity.this, value);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
    //endregion

    //region Screens
    private void open(Runnable screen, boolean root) {
        // A root level clears the stack and is not pushed; a child pushes the current level, e.g.
        // sports → competition → event leaves the stack holding the competition level, then
        // sports.
        if (root) {
            backStack.clear();
        } else if (currentScreen != null) {
            backStack.push(currentScreen);
        }
        currentScreen = screen;
        // leaveScreen() must come before run(): it raises screenId, and the Loader the level
        // creates copies that new value; swapped, the new level would ignore its own answers.
        leaveScreen();
        screen.run();
    }

    /**
     * Stops the updates of the level being left; its late answers are ignored (see Loader).
     */
    private void leaveScreen() {
        // Raising the counter invalidates every Loader made for the level being left, whichever
        // model created it.
        screenId++;
        for (int i = 0; opportunities != null && i < opportunities.length; i++) {
            opportunities[i].unsubscribeToTopics();
        }
        if (myOddsOpportunities != null) {
            myOddsOpportunities.unsubscribeToTopics();
        }
        if (eventMarkets != null) {
            eventMarkets.unsubscribeToTopics();
        }
        if (selections != null) {
            selections.unsubscribeToTopics();
        }
        // The featured header is hidden on every change; showSports brings it back only for the
        // sports list.
        featuredHeaderLayout.setVisibility(View.GONE);
        listHeader.setVisibility(View.GONE);
        // showRows sets the empty-list text, and the next line replaces it with the loading text,
        // so a visible message reads as loading until the level's rows arrive.
        showRows(new ArrayList<Row>());
        listMessage.setText(R.string.main_loading);
    }

    private void showRows(List<Row> rows) {
        mainList.setAdapter(new RowAdapter(rows));
        listMessage.setText(R.string.main_empty_list);
        // The message shows only for an empty list, e.g. a competition with no events gets the
        // empty-list text instead of a blank screen.
        listMessage.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showError(int errorCode) {
        Log.d(TAG, "load failed: " + errorCode);
        mainList.setAdapter(new RowAdapter(new ArrayList<Row>()));
        listMessage.setText(getString(R.string.main_load_error, errorCode));
        listMessage.setVisibility(View.VISIBLE);
    }

    private void showListHeader(String text) {
        listHeader.setText(text);
        listHeader.setVisibility(View.VISIBLE);
    }

    /**
     * The competitions; in play they lead to the live events, otherwise to the events of each kind
     * below the featured header.
     */
    private void showSports(final boolean inPlay) {
        setToolBarTitle(getString(inPlay ? R.string.main_title_in_play : R.string.main_title_sports));
        // The header is loaded only for the sports list, not for in play.
        if (!inPlay) {
            loadFeaturedHeader();
        }
        // The Loader is created inside the level's run, after leaveScreen(), so it holds the
        // current screenId.
        sportCompetitions = new WHSportCompetitions(this, new Loader() {
            @Override
            void loaded() {
                showCompetitions(sportCompetitions.getAllCompetitions(), inPlay);
            }
        });
        sportCompetitions.loadData();
    }

    private void showPromotions() {
        setToolBarTitle(getString(R.string.main_title_promotions));
        promotions = new WHPromotions(this, new Loader() {
            @Override
            void loaded() {
                showCompetitions(promotions.getAllCompetitions(), false);
            }
        });
        promotions.loadData();
    }

    private void showCompetitions(List<WHCompetition> competitions, final boolean inPlay) {
        List<Row> rows = new ArrayList<>();
        if (competitions != null) {
            for (final WHCompetition competition : competitions) {
                rows.add(new Row(competition.getName(), competition.getCompetitionIconId(), new Runnable() {
                    @Override
                    public void run() {
                        open(new Runnable() {
                            @Override
                            public void run() {
                                if (inPlay) {
                                    showInPlayEvents(competition);
                                } else {
                                    showCompetitionEvents(competition);
                                }
                            }
                        }, false);
                    }
                }));
            }
        }
        showRows(rows);
    }

    /**
     * Pre-match, half-time and futures events of one competition, loaded side by side.
     */
    private void showCompetitionEvents(WHCompetition competition) {
        setToolBarTitle(competition.getName());
        String id = competition.getCompetitionId();
        // Three loads run side by side. Example: pre-match succeeds (2 left), half-time fails (1
        // left, 1 failed), futures succeeds (0 left): the rows are drawn then.
        pendingLoads = 3;
        failedLoads = 0;
        Loader loader = new Loader() {
            @Override
            void loaded() {
                pendingLoads--;
                showOpportunities();
            }

            @Override
            void failed(int errorCode) {
                pendingLoads--;
                failedLoads++;
                // Only when all three loads fail is the error shown, with the last one's code;
                // otherwise the rows of the ones that loaded are drawn once the count reaches 0.
                if (failedLoads == 3) {
                    showError(errorCode);
                } else {
                    showOpportunities();
                }
            }
        };
        // The order here must match the types and labels arrays in showOpportunities, which are
        // read by the same index.
        opportunities = new WHBaseOpportunities[]{new WHPreMatchOpportunities(this, loader, id),
                new WHHalfOpportunities(this, loader, id), new WHFuturesOpportunities(this, loader, id)};
        for (WHBaseOpportunities opportunity : opportunities) {
            opportunity.loadData();
        }
    }

    private void showOpportunities() {
        // Called after each answer, but draws nothing until every load has answered.
        if (pendingLoads > 0) {
            return;
        }
        // Index i of these arrays matches opportunities[i], so the first events are listed as
        // pre-match, the second as half-time, the third as futures.
        WHOpportunityType[] types = {WHOpportunityType.OPPORTUNITY_PRE_MATCH,
                WHOpportunityType.OPPORTUNITY_HALF_TIME, WHOpportunityType.OPPORTUNITY_FUTURES};
        String[] labels = {getString(R.string.main_pre_match), getString(R.string.main_half_time),
                getString(R.string.main_futures)};
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < opportunities.length; i++) {
            rows.addAll(eventRows(opportunities[i].getSportEvents(), types[i], labels[i]));
        }
        showRows(rows);
    }

    private void showInPlayEvents(WHCompetition competition) {
        setToolBarTitle(competition.getName());
        // A single-element array, so leaveScreen() unsubscribes this model through the same loop
        // as the three-model case.
        opportunities = new WHBaseOpportunities[]{new WHInPlayOpportunities(this, new Loader() {
            @Override
            void loaded() {
                showRows(eventRows(opportunities[0].getSportEvents(), WHOpportunityType.OPPORTUNITY_IN_PLAY,
                        getString(R.string.main_title_in_play)));
            }
        }, competition.getCompetitionId())};
        opportunities[0].loadData();
    }

    private List<Row> eventRows(List<WHEvent> events, final WHOpportunityType type, String label) {
        List<Row> rows = new ArrayList<>();
        // Each event row remembers the opportunity type it was listed under, and its market level
        // loads with that type.
        for (final WHEvent event : events) {
            rows.add(new Row(event.getName(), label, new Runnable() {
                @Override
                public void run() {
                    open(new Runnable() {
                        @Override
                        public void run() {
                            showEventMarkets(event, type);
                        }
                    }, false);
                }
            }));
        }
        return rows;
    }

    /**
     * The event's primary and secondary markets of the opportunity type the event was listed under.
     */
    private void showEventMarkets(WHEvent event, final WHOpportunityType type) {
        setToolBarTitle(event.getName());
        eventMarkets = new WHBaseMarkets(this, new Loader() {
            @Override
            void loaded() {
                // Primary markets come first, then secondary, each row's detail naming its group.
                List<Row> rows = marketRows(eventMarkets.getPrimaryMarkets(), type, getString(R.string.main_primary));
                rows.addAll(marketRows(eventMarkets.getSecondaryMarkets(), type, getString(R.string.main_secondary)));
                showRows(rows);
            }
        }, event.getEventId(), type);
        eventMarkets.loadData();
    }

    private List<Row> marketRows(List<WHMarket> markets, final WHOpportunityType type, String label) {
        List<Row> rows = new ArrayList<>();
        for (final WHMarket market : markets) {
            // The detail joins the group label and the market status with a middle dot.
            rows.add(new Row(market.getName(), label + " · " + marketStatus(market.isBettable(), market.isSuspended()), new Runnable() {
                @Override
                public void run() {
                    open(new Runnable() {
                        @Override
                        public void run() {
                            showSelections(market, type);
                        }
                    }, false);
                }
            }));
        }
        return rows;
    }

    /**
     * Suspended wins over bettable: bettable and suspended together give the suspended text;
     * neither gives the closed text.
     */
    private String marketStatus(boolean bettable, boolean suspended) {
        if (suspended) {
            return getString(R.string.main_market_suspended);
        }
        return getString(bettable ? R.string.main_market_bettable : R.string.main_market_closed);
    }

    /**
     * The market's selections with their prices. Futures markets load through FUTURE_SINGLE_MARKET
     * (WHSelections picks it from the type).
     */
    private void showSelections(WHMarket market, WHOpportunityType type) {
        setToolBarTitle(market.getName());
        selections = new WHSelections(this, new Loader() {
            @Override
            void loaded() {
                // The market's flags arrive as numbers; only a value of 1 counts as bettable or
                // suspended.
                showListHeader(marketStatus(selections.getMarketBetting() == 1, selections.getMarketSuspended() == 1));
                List<Row> rows = new ArrayList<>();
                for (final WHSelection selection : selections.getSelections()) {
                    Row row = new Row(selection.getName(), selection.getDisplayPrice(), new Runnable() {
                        @Override
                        public void run() {
                            // The add event is uploaded only when the selection was absent before
                            // updateBetSlip and present once it returns, so a tap that removes it
                            // sends nothing.
                            boolean inSlip = WHBetSlipManager.shareManager().doesBetSlipContain(selection.getSelectionId());
                            betSlipUpdater.updateBetSlip(selection.getSelectionId());
                            if (!inSlip && WHBetSlipManager.shareManager().doesBetSlipContain(selection.getSelectionId())) {
                                WHAnalyticsManager.shareManager(WHMainActivity.this).createAndUploadAddToBetSlipEvent(selection.getSelectionId());
                            }
                        }
                    });
                    // A long press on a selection starts a quick bet; quickBet returns at once
                    // while quick bet is disabled.
                    row.longClick = new Runnable() {
                        @Override
                        public void run() {
                            quickBet(selection.getSelectionId());
                        }
                    };
                    rows.add(row);
                }
                showRows(rows);
            }
        }, market.getMarketId(), type);
        selections.loadData();
    }

    private void showMyOdds() {
        setToolBarTitle(getString(R.string.nav_item_my_odds));
        myOddsCompetitions = new WHMyOddsCompetitions(this, new Loader() {
            @Override
            void loaded() {
                List<Row> rows = new ArrayList<>();
                List<WHCompetition> competitions = myOddsCompetitions.getAllCompetitions();
                // A null competition list gives an empty list; each row takes its competition from
                // getMyOddsCompetition by index.
                for (int i = 0; competitions != null && i < competitions.size(); i++) {
                    final WHCompetition competition = myOddsCompetitions.getMyOddsCompetition(i);
                    rows.add(new Row(competition.getName(), competition.getCompetitionIconId(), new Runnable() {
                        @Override
                        public void run() {
                            open(new Runnable() {
                                @Override
                                public void run() {
                                    showMyOddsEvents(competition);
                                }
                            }, false);
                        }
                    }));
                }
                showRows(rows);
            }
        });
        myOddsCompetitions.loadData();
    }

    private void showMyOddsEvents(WHCompetition competition) {
        setToolBarTitle(competition.getName());
        myOddsOpportunities = new WHMyOddsOpportunities(this, new Loader() {
            @Override
            void loaded() {
                List<Row> rows = new ArrayList<>();
                for (final WHEvent event : myOddsOpportunities.getSportEvents()) {
                    rows.add(new Row(event.getName(), getString(R.string.nav_item_my_odds), new Runnable() {
                        @Override
                        public void run() {
                            open(new Runnable() {
                                @Override
                                public void run() {
                                    setToolBarTitle(event.getName());
                                    // This level loads nothing: it reads the markets already held
                                    // by myOddsOpportunities, whose topics leaveScreen() has just
                                    // unsubscribed, and shows them at once.
                                    showRows(marketRows(myOddsOpportunities.getMarketsForEvent(event.getEventId()),
                                            WHOpportunityType.OPPORTUNITY_MY_ODDS, getString(R.string.nav_item_my_odds)));
                                }
                            }, false);
                        }
                    }));
                }
                showRows(rows);
            }
        }, competition.getCompetitionId());
        myOddsOpportunities.loadData();
    }

    /**
     * Name and balance, then the account links (the extra feature links added first).
     */
    private void showAccountMenu() {
        WHUserInfo user = WHUserInfo.shared();
        setToolBarTitle(user.getFirstName() + " " + user.getLastName());
        // The balance header is shown immediately; the menu needs no load, so no Loader is
        // involved.
        showListHeader(getString(R.string.main_balance, WHUtility.getPrettyDollarAmount(user.getPrettyBalance())));
        // Extra links are added on each opening of the menu before the account links are read.
        WHEnvironmentManager.shared().addExtraAccountLinks(this);
        List<Row> rows = new ArrayList<>();
        for (final WHExternalLink link : WHEnvironmentManager.shared().getAccountLinks()) {
            rows.add(new Row(link.getTitle(), null, new Runnable() {
                @Override
                public void run() {
                    openLink(link);
                }
            }));
        }
        showRows(rows);
    }

    /**
     * Sportsbooks near the position WHLocationManager holds, with name and address.
     */
    private void showSportsBooks() {
        setToolBarTitle(getString(R.string.nav_item_sportsbooks));
        sportsBookLocations = new WHSportsBookLocations(this, new Loader() {
            @Override
            void loaded() {
                List<Row> rows = new ArrayList<>();
                for (WHSportsBookLocation location : sportsBookLocations.getSportsBookLocationsList()) {
                    // Sportsbook rows have no click action, so they only show name and address.
                    rows.add(new Row(location.getName(), location.getAddress(), null));
                }
                showRows(rows);
            }
        });
        sportsBookLocations.downloadSportsBookLocation();
    }
    //endregion

    //region Quick bet
    /**
     * Prices the selection alone with the default quick-bet amount and shows the answer.
     */
    private void quickBet(String selectionId) {
        if (!WHEnvironmentManager.shared().isQuickBetEnable(this)) {
            return;
        }
        WHAnalyticsManager.shareManager(this).createAndUploadQuickBetLaunchEvent();
        // The listener answers with a dialog either way: per-selection price, wager and return on
        // success, or the failure text on error.
        quickBetUpdater = new WHBetSlipStatelessUpdater(this, new WHDataRefreshListener() {
            @Override
            public void dataRefreshStart(String tag) {
            }

            @Override
            public void dataRefreshDidFinish(String tag) {
                WHBetSlipBasedDataModel betSlip = quickBetUpdater.getBetSlip();
                StringBuilder message = new StringBuilder();
                // A missing bet slip or selection list gives an empty message, and the dialog
                // still opens.
                if (betSlip != null && betSlip.getSelections() != null) {
                    for (WHBetSlipSelection selection : betSlip.getSelections()) {
                        message.append(getString(R.string.main_quick_bet_result, selection.getName(), selection.getDisplayPrice(),
                                WHUtility.getPrettyDollarAmount(String.valueOf(selection.getWager())),
                                WHUtility.getPrettyDollarAmount(String.valueOf(selection.getPotentialReturn()))));
                    }
                    // Each message text is appended on its own line and also uploaded as a
                    // quick-bet error event.
                    for (String text : betSlip.getMessageTexts()) {
                        WHAnalyticsManager.shareManager(WHMainActivity.this).createAndUploadQuickBetErrorEvent(text);
                        message.append("\n").append(text);
                    }
                }
                showQuickBetDialog(message.toString());
            }

            @Override
            public void dataRefreshWithError(int errorCode, String tag) {
                // The same failure text is sent to analytics and shown to the user.
                WHAnalyticsManager.shareManager(WHMainActivity.this).createAndUploadQuickBetErrorEvent(getString(R.string.main_quick_bet_failed, errorCode));
                showQuickBetDialog(getString(R.string.main_quick_bet_failed, errorCode));
            }
        });
        WHAnalyticsManager.shareManager(this).createAndUploadQuickBetSubmitEvent();
        // Launch, then submit events are uploaded before the request goes out with the stored
        // default amount.
        quickBetUpdater.performBetSlipRequest(selectionId, WHEnvironmentManager.shared().getDefaultQuickBetAmount(this));
    }

    private void showQuickBetDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_title_quick_bet)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // The close event is sent whether the dialog is dismissed by OK or otherwise.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        WHAnalyticsManager.shareManager(WHMainActivity.this).createAndUploadQuickBetCloseEvent();
                    }
                })
                .show();
    }
    //endregion

    //region Featured header
    private void loadFeaturedHeader() {
        WHFeaturedHeaderManager manager = WHFeaturedHeaderManager.shareManager(getApplicationContext(), this);
        // A cached header is shown at once; this activity is passed in as the listener that may
        // later receive featureHeaderDownloadDidFinished or downloadWithError.
        if (manager.loadHeaderFromCached()) {
            showFeaturedHeader(manager.getFeatureHeader());
        }
    }

    private void showFeaturedHeader(WHFeaturedHeader header) {
        // The header appears only while the sports list is the current level and the header has an
        // image, so a late answer after leaving that level changes nothing.
        if (currentScreen != sportsScreen || header == null || header.getBackgroundImage() == null) {
            return;
        }
        featuredHeaderImage.setImageBitmap(header.getBackgroundImage());
        featuredHeaderTitle.setText(header.getHeaderText());
        featuredHeaderText.setText(header.getSubHeaderText());
        featuredHeaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void featureHeaderDownloadDidFinished(final WHFeaturedHeader header) {
        // runOnUiThread makes the view changes happen on the main thread whichever thread delivers
        // the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFeaturedHeader(header);
            }
        });
    }

    @Override
    public void downloadWithError(int errorCode) {
        // the header just stays hidden
        Log.d(TAG, "featured header failed: " + errorCode);
    }
    //endregion

    /**
     * Listener of one level's loads: answers that come after the level was left are dropped.
     */
    private abstract class Loader implements WHDataRefreshListener {
        /**
         * Copied from screenId when the Loader is created; later calls compare it with the current
         * screenId.
         */
        private final int id = screenId;

        abstract void loaded();

        /**
         * By default a failed load clears the list and shows the error code; showCompetitionEvents
         * overrides this to wait for its other loads.
         */
        void failed(int errorCode) {
            showError(errorCode);
        }

        @Override
        public void dataRefreshStart(String tag) {
        }

        @Override
        public void dataRefreshDidFinish(String tag) {
            // An answer for a level already left, e.g. created at screenId 4 after back has raised
            // it to 5, is dropped.
            if (id == screenId) {
                loaded();
            }
        }

        @Override
        public void dataRefreshWithError(int errorCode, String tag) {
            if (id == screenId) {
                failed(errorCode);
            }
        }
    }

    /**
     * One list row for either list: title, optional detail, optional icon and top divider, with
     * the actions a tap or long press runs.
     */
    static class Row {
        final String title;
        final String detail;
        final Runnable click;
        /**
         * Not final, as it is set after construction, only on selection rows.
         */
        Runnable longClick;
        /**
         * 0 means no icon; RowAdapter hides the icon view then.
         */
        int iconId;
        boolean divider;

        Row(String title, String detail, Runnable click) {
            this.title = title;
            this.detail = detail;
            this.click = click;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private class RowAdapter extends ArrayAdapter<Row> {
        RowAdapter(List<Row> rows) {
            super(WHMainActivity.this, R.layout.row_main, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so every view is set on each call; detail, icon and
            // divider are each set visible or gone explicitly so no state carries over from an
            // earlier row.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row_main, parent, false);
            Row row = getItem(position);
            ((TextView) view.findViewById(R.id.rowTitle)).setText(row.title);
            TextView detail = (TextView) view.findViewById(R.id.rowDetail);
            detail.setText(row.detail);
            // A null or empty detail hides the detail view.
            detail.setVisibility(WHUtility.isEmpty(row.detail) ? View.GONE : View.VISIBLE);
            ImageView icon = (ImageView) view.findViewById(R.id.rowIcon);
            icon.setVisibility(row.iconId == 0 ? View.GONE : View.VISIBLE);
            if (row.iconId != 0) {
                icon.setImageResource(row.iconId);
            }
            view.findViewById(R.id.rowDivider).setVisibility(row.divider ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
