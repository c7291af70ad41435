/*
 * Shows an event's audience in four swipeable tabs, one per RSVP state: attending, maybe, declined
 * and no response. onCreate reads the event ids, the four starting counts and the future/past flag
 * from intent extras, which IntentBuilder.build() writes under the same keys. It then wires a
 * ViewPagerAdapter that calls back into this activity for page fragments and titles. Each page is
 * a UserListFragment filtered by an RsvpStatus. When onRefresh is called with a status and a
 * count, the matching counter is replaced and the adapter redraws, so the tab titles show the
 * latest numbers.
 */
package com.vallelix.feature.event.audience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallelix.feature.user.list.UserListFragment;
import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.ui.fragments.ViewPagerAdapter;
import com.vallelix.util.NetworkColorUtils;

import nl.vallelix.janlinders.R;

public class EventAudienceActivity
        extends AppCompatActivity
        implements ViewPagerAdapter.ViewPagerDelegate,
        OnAudienceRefreshListener {

    /**
     * Page indexes shared by createFragment and getName; any other index, in practice 3, is the
     * no-response page.
     */
    private static final int ATTENDING_PAGE = 0;
    private static final int MAYBE_PAGE     = 1;
    private static final int DECLINED_PAGE  = 2;

    /**
     * Must stay one above DECLINED_PAGE. The fourth page has no constant of its own and is reached
     * through the default branches.
     */
    private static final int PAGE_COUNT = 4;

    private String networkEid;
    private String eventEid;

    /**
     * Counts shown in the tab titles. They are set from the intent, defaulting to 0 when an extra
     * is missing, and later overwritten by onRefresh.
     */
    private int attendingCount;
    private int maybeCount;
    private int declinedCount;
    private int notRespondedCount;

    /**
     * Chooses between future and past wording for the attending and declined titles; it is false
     * unless the builder set it.
     */
    private boolean isFutureEvent;

    // region Views

    private TabLayout       tabLayout;
    private ViewPager       viewPager;
    private ViewPagerAdapter adapter;

    // endregion

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys must match those in IntentBuilder.build(). A missing string extra leaves the id
        // null, and a missing count reads as 0.
        networkEid        = getIntent().getStringExtra("NETWORK_EID");
        eventEid          = getIntent().getStringExtra("MESSAGE_EID");
        attendingCount    = getIntent().getIntExtra("attending_count", 0);
        maybeCount        = getIntent().getIntExtra("maybe_count", 0);
        declinedCount     = getIntent().getIntExtra("declined_count", 0);
        notRespondedCount = getIntent().getIntExtra("not_responded_count", 0);
        isFutureEvent     = getIntent().getBooleanExtra("is_future_event", false);

        setContentView(R.layout.activity_event_audience);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Change toolbar and status bar to match network colors
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar);

        // Setup tabs and view pager
        tabLayout = findViewById(R.id.audience_tab_layout);
        viewPager = findViewById(R.id.audience_pager);

        // Change tab layout to match network colors
        NetworkColorUtils.updateTabLayoutColors(tabLayout);
        // The activity itself is the adapter's delegate, so getCount, createFragment and getName
        // below supply the pages and titles.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // Passing true makes the tabs refresh their labels when the adapter's data changes, which
        // onRefresh relies on after notifyDataSetChanged.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Fragment createFragment(final int position) {
        MessageResponse.RsvpStatus rsvpStatus;

        // Maps a page index to its RSVP filter. For example, position 1 gives MAYBE, and position
        // 3 falls through to UNSPECIFIED for people who have not answered.
        switch (position) {
            case ATTENDING_PAGE:
                rsvpStatus = MessageResponse.RsvpStatus.YES;
                break;
            case MAYBE_PAGE:
                rsvpStatus = MessageResponse.RsvpStatus.MAYBE;
                break;
            case DECLINED_PAGE:
                rsvpStatus = MessageResponse.RsvpStatus.NO;
                break;
            default:
                rsvpStatus = MessageResponse.RsvpStatus.UNSPECIFIED;
                break;
        }
        return UserListFragment.getAudienceMembersInstance(networkEid, eventEid, rsvpStatus);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public String getName(int position) {
        // Each title fills TITLE_WITH_COUNT with a label and a count. For example, page 0 of an
        // upcoming event with attendingCount 12 gets the future attending label and 12.
        switch (position) {
            case ATTENDING_PAGE:
                return getString(R.string.TITLE_WITH_COUNT,
                        getString(isFutureEvent
                                ? R.string.EVENT_ATTENDING_STATUS_FUTURE
                                : R.string.EVENT_ATTENDING_STATUS_PAST),
                        attendingCount);
            case MAYBE_PAGE:
                return getString(R.string.TITLE_WITH_COUNT,
                        getString(R.string.EVENT_FILTER_PRESENCE_MAYBE),
                        maybeCount);
            case DECLINED_PAGE:
                return getString(R.string.TITLE_WITH_COUNT,
                        getString(isFutureEvent
                                ? R.string.EVENT_DECLINED_STATUS_FUTURE
                                : R.string.EVENT_DECLINED_STATUS_PAST),
                        declinedCount);
            default:
                return getString(R.string.TITLE_WITH_COUNT,
                        getString(R.string.EVENT_FILTER_PRESENCE_NO_RESPONSE),
                        notRespondedCount);
        }
    }

    @Override
    public void onRefresh(final MessageResponse.RsvpStatus rsvpFilter, final int userCount) {
        // Any other status, including UNSPECIFIED or null, updates the no-response count.
        if (rsvpFilter == MessageResponse.RsvpStatus.YES) {
            attendingCount = userCount;
        } else if (rsvpFilter == MessageResponse.RsvpStatus.NO) {
            declinedCount = userCount;
        } else if (rsvpFilter == MessageResponse.RsvpStatus.MAYBE) {
            maybeCount = userCount;
        } else {
            notRespondedCount = userCount;
        }

        // Makes the tabs re-read their titles through getName. For example, onRefresh(MAYBE, 5)
        // makes the second tab show 5.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a builder rather than an Intent, so callers can still set the future-event flag
     * before calling build().
     */
    public static IntentBuilder getIntent(final Context context,
                                          final String networkEid,
                                          final String eventEid,
                                          final int attending,
                                          final int maybe,
                                          final int declined,
                                          final int notResponded) {
        return new IntentBuilder(context, networkEid, eventEid, attending, maybe, declined, notResponded);
    }

    /**
     * Collects the extras for starting this activity. The required values are fixed at
     * construction; only isFutureEvent is optional and defaults to false.
     */
    public static class IntentBuilder {
        private final Context context;
        private final String networkEid;
        private final String eventEid;
        private final int attending;
        private final int maybe;
        private final int declined;
        private final int notResponded;

        private boolean isFutureEvent;

        public IntentBuilder(final Context context,
                             final String networkEid,
                             final String eventEid,
                             final int attending,
                             final int maybe,
                             final int declined,
                             final int notResponded) {
            this.context = context;
            this.networkEid = networkEid;
            this.eventEid = eventEid;
            this.attending = attending;
            this.maybe = maybe;
            this.declined = declined;
            this.notResponded = notResponded;
        }

        public IntentBuilder setIsFutureEvent(final boolean isFutureEvent) {
            this.isFutureEvent = isFutureEvent;
            return this;
        }

        /**
         * Writes every extra under the exact keys onCreate reads. Changing a key in only one place
         * makes onCreate fall back to null ids or zero counts.
         */
        public Intent build() {
            return new Intent(context, EventAudienceActivity.class)
                    .putExtra("NETWORK_EID", networkEid)
                    .putExtra("MESSAGE_EID", eventEid)
                    .putExtra("attending_count", attending)
                    .putExtra("maybe_count", maybe)
                    .putExtra("declined_count", declined)
                    .putExtra("not_responded_count", notResponded)
                    .putExtra("is_future_event", isFutureEvent);
        }
    }
}
