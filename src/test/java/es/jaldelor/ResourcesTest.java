/*
 * Robolectric checks that the resources and the database schema match what the app's code uses.
 * One test inflates each layout named in LAYOUTS and looks up each view listed with it, resolving
 * both names by reflection on R.layout and R.id. The other creates DatabaseService and runs
 * repository queries on the empty database. It expects zero, empty or null results, and the delete
 * and clear calls must finish without throwing.
 */
package es.jaldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.UserSettingsRepository.UserLocale;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResourcesTest {

    /** Each layout the code names, with the views the code looks up in it. */
    private static final String[] LAYOUTS = {
        "launcher", "application_main mrc_logo ticker_frame ticker ticker_text ticker_indicator",
        "tab tab_icon tab_title", "news_details", "markets",
        "news_list show_news_on_map show_news_on_map_icon news_loading_progress_bar",
        "news_list_row toptext post_abstract", "news_list_with_picture_row toptext post_abstract icon",
        "news_list_date_row date", "news_list_progress", "news_list_no_news",
        "post_list posts_loading_progress_bar", "post_list_row toptext post_author post_abstract avatar",
        "post_list_date_row date", "news_read newsDetailsDate newsDetailsTitle newsDetailsAuthor webwiev image_popup_cover image_popup_view",
        "comments comments_loading_progress_bar comments_header new_comment_btn new_comment_text",
        "comments_row comment_date comment_author avatar comment_text",
        "application_login layout_login layout_registration text_registration text_login register_phone register_email login password register_gender btn_login btn_register register_name register_surname register_patronymic register_company register_position",
        "map mapView maps_loading_progress_bar map_week_switch map_week_1 map_week_2 map_week_3 map_week_4",
        "map_balloon_overlay balloon_main_layout balloon_inner_layout balloon_item_title balloon_item_snippet close_img_button",
        "markets_treemap treemap treemap_loading_cover treemap_header_country treemap_header_date treemap_header_direction treemap_spinner_countries treemap_spinner_directions",
        "markets_treemap_detailed treemap_spinner_slice_types treemap treemap_loading_cover parent_color parent_title parent_value parent_mtm detailed_treemap_header_country detailed_treemap_header_date detailed_treemap_header_direction treemap_slice_type_brands treemap_slice_type_producers",
        "markets_markets loading_progress_bar markets_spinner_country markets_spinner_polymer markets_product_type markets_country markets_directions_main_name markets_directions_main_month markets_directions_main_month_value markets_directions_main_mtm_value markets_directions_main_ytm_month markets_directions_main_ytm_value markets_directions_main_ptp_value markets_direction_table markets_chart markets_acordeon",
        "more more_title btn_about_company btn_about_application", "about_company company_text",
        "about_application application_text", "rss_reader rss_web_view",
        "mrc_radio running_text mrc_radio_progress buttonStart buttonStop buttonPause",
        "mrc_web_radio mrc_player_loader mrc_player", "system export_to_file",
        "stats_row request_date fetched_url request_time json_parsing_time db_work_time",
    };

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(Device.start());
        // Each entry is a space-separated list: the first word names the layout and the rest name
        // view ids. For example, "tab tab_icon tab_title" inflates R.layout.tab and looks up
        // R.id.tab_icon and R.id.tab_title.
        for (String entry : LAYOUTS) {
            String[] names = entry.split(" ");
            // getField throws NoSuchFieldException for a name with no resource, which errors the
            // test. getInt(null) reads the static int id, and the layout is inflated with no
            // parent.
            View layout = inflater.inflate(R.layout.class.getField(names[0]).getInt(null), null);
            for (int i = 1; i < names.length; i++)
                assertNotNull(names[0] + " lacks " + names[i], layout.findViewById(R.id.class.getField(names[i]).getInt(null)));
        }
    }

    @Test
    public void everyRepositoryQueryRunsOnTheNewSchema() {
        Device.start();
        // setupService creates the service. Every repository below is read from it and runs
        // against a database that has no rows yet.
        DatabaseService db = Robolectric.setupService(DatabaseService.class);
        // On a fresh database the post count for type "new" is 0, and the list queries that follow
        // return empty lists.
        assertEquals(0, db.getPostRepository().selectPostsCount("new"));
        assertTrue(db.getPostRepository().selectPosts("new", 0, 10).isEmpty());
        assertTrue(db.getPostRepository().selectPostsByDate("post", new Date(), 2).isEmpty());
        assertTrue(db.getPostRepository().selectAllPostIds().isEmpty());
        // Newest and oldest dates and the lookup by id return null when no post is stored.
        assertNull(db.getPostRepository().selectDateOfNewestPost());
        assertNull(db.getPostRepository().selectDateOfOldestPost());
        assertNull(db.getPostRepository().selectIdNew(1));
        // Deletes on empty tables only have to run without a schema error.
        db.getPostRepository().deleteOldPosts();
        db.getPostRepository().deletePosts("post");
        assertNull(db.getAuthorRepository().selectAuthor(1));
        assertNull(db.getUserSettingsRepository().getAuthHash());
        assertNull(db.getMarketsRepository().getCachedMainSlice());
        // Name lookups take an id and a UserLocale, and the two calls cover both ru and en.
        assertNull(db.getMarketsRepository().getCountryName(1, UserLocale.ru));
        assertNull(db.getMarketsRepository().getDirectionName(1, UserLocale.en));
        db.getMarketsRepository().clearData();
        // With no samples stored, the next sample group id is 1.
        assertEquals(1, db.getWatchRepository().nextSampleGroupId());
        assertTrue(db.getWatchRepository().getSamples(30).isEmpty());
        // getSamples(30) and deleteOldSamples must also work on the empty sample table.
        db.getWatchRepository().deleteOldSamples();
    }
}
