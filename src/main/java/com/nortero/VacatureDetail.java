/*
 * Shows the details of one vacancy fetched over HTTP and lets the user step through the list of
 * vacancy identifiers the launching intent supplies. It also offers a search overlay whose queries
 * are handed to VacatureList. onCreate reads the position and list extras, wires the views and
 * listeners, then calls getVacature. Each navigation or refresh click calls getVacature again,
 * which builds a URL from the identifier at mArrayPosition and queues a Volley GET. The response
 * is parsed into mVacature and shown by buildGUI, and its logo markup yields a second, image
 * request. Both kinds of request share one queue and tag, so starting a new load cancels anything
 * still pending.
 */
package com.nortero;

import Models.Vacature;

import Network.RequestURLBuilder;
import Network.XMLParserHelper;

import Util.LastSearched;
import Util.TabletChecker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class VacatureDetail extends Activity implements Serializable {

    /**
     * Vacancy identifiers from the launching intent; each entry is turned into a detail URL by
     * RequestURLBuilder.GetVacature.
     */
    private ArrayList<String> mVacatureList;
    /**
     * Last parsed vacancy, replaced on every response; it is null after a response the parser
     * couldn't read, and then the error view is shown instead.
     */
    private Vacature mVacature;
    /**
     * Index into mVacatureList of the vacancy on screen; the navigation listeners keep it between
     * 0 and size-1.
     */
    private int mArrayPosition;

    //views
    private TextView mVacatureNummer;
    private TextView mVacatureTitel;
    private TextView mVacatureDatum;
    private ScrollView mScrollview;
    private WebView mVacatureTekst;
    private ImageView mImageView;
    private ProgressBar spinner;

    /**
     * One queue per screen, created in onCreate and stopped in onDestroy; every request added to
     * it is tagged with this activity.
     */
    private RequestQueue mRequestQueue;

    private LinearLayout mNorteroLogo;
    private LinearLayout mSearchOverlay;
    private ImageView mSearchAction;
    private EditText mSearchText;
    /**
     * True while the search overlay replaces the logo, so the search menu item toggles between the
     * two states.
     */
    private boolean mIsSearchVisible;
    private ListView mLastSearched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // The choice sets both the layout and a locked orientation: landscape on tablets, portrait
        // on phones.
        if (isTablet()) {
            setContentView(R.layout.tablet_vacature_detail);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setContentView(R.layout.phone_vacature_detail);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        ((ImageView) findViewById(R.id.generic_list_imageview)).setImageResource(R.drawable.nortero);

        //pretend there is no hardware menu key so the overflow menu is always shown
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // The field name comes from a string resource; if the lookup or the write fails, the
            // exception is swallowed below and the menu is left as the platform set it up.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField(getString(R.string.sHasPermanentMenuKey));
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }

        //read intent extras
        Intent calledIntent = getIntent();
        // The position travels as a String extra, so it is parsed here; a non-numeric value throws
        // NumberFormatException.
        mArrayPosition = Integer.parseInt(calledIntent.getExtras().getString(getString(R.string.position)));
        mVacatureList = calledIntent.getExtras().getStringArrayList(getString(R.string.vacatureList));

        //load search layers
        mNorteroLogo = (LinearLayout) findViewById(R.id.nortero_logo);

        //GUI Items
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mScrollview = (ScrollView) findViewById(R.id.scrollview);
        mImageView = (ImageView) findViewById(R.id.generic_detail_logo);
        spinner = (ProgressBar) findViewById(R.id.progressBar);
        mVacatureTekst = (WebView) findViewById(R.id.generic_detail_vacature_text);
        mVacatureNummer = (TextView) findViewById(R.id.generic_detail_vacature_nr);
        mVacatureTitel = (TextView) findViewById(R.id.generic_detail_vacature_titel);

        mVacatureDatum = (TextView) findViewById(R.id.generic_detail_vacature_date);

        mSearchOverlay = (LinearLayout) findViewById(R.id.search_overlay);
        mSearchAction = (ImageView) findViewById(R.id.action_search);
        mSearchText = (EditText) findViewById(R.id.search_box_text);
        mLastSearched = (ListView) findViewById(R.id.last_searched);

        // Called before the adapter below is bound to LastSearched.LastSearchedListSorted.
        LastSearched.loadList(getApplicationContext());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.universal_search_box_list_item, R.id.searchbox_list_text, LastSearched.LastSearchedListSorted);
        mLastSearched.setAdapter(adapter);
        mLastSearched.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is reordered first, and the query is then read from the adapter at the
                // same position, so the search uses whatever entry sits there after
                // sortLastSearchList.
                LastSearched.sortLastSearchList(position);
                search(String.valueOf(mLastSearched.getItemAtPosition(position)));
            }
        });

        final LinearLayout vorigeButton = (LinearLayout) findViewById(R.id.vacature_detail_vorige);
        final LinearLayout volgendeButton = (LinearLayout) findViewById(R.id.vacature_detail_volgende);

        //if list contains less than 2 items hide navigation buttons
        if (mVacatureList.size() <= 1) {
            vorigeButton.setVisibility(View.INVISIBLE);
            volgendeButton.setVisibility(View.INVISIBLE);
        }

        //if on the first item, hide previous button
        if (mArrayPosition == 0) {
            vorigeButton.setVisibility(View.INVISIBLE);
        }

        //if on the last item, hide next button
        if (mArrayPosition == (mVacatureList.size() - 1)) {
            volgendeButton.setVisibility(View.INVISIBLE);
        }

        //onclick listener's
        vorigeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the index from going below zero if a click arrives while the button is
                // still visible at position 0.
                if (mArrayPosition != 0) {  //already added check, better be safe
                    mArrayPosition--;
                }
                // The load is asynchronous, so the button updates, logo clear and scroll reset
                // below all happen before any response arrives.
                getVacature();

                if (mArrayPosition == 0) {  //disable button
                    vorigeButton.setVisibility(View.INVISIBLE);
                }

                volgendeButton.setVisibility(View.VISIBLE);

                getWindow().getDecorView().findViewById(R.id.generic_detail_vacature_text).requestLayout();

                // Drops the previous vacancy's logo so it isn't shown while the next one loads, or
                // at all when the next vacancy's logo markup has no src.
                mImageView.setImageDrawable(null);
                mImageView.invalidate();

                mScrollview.scrollTo(0, 0);
            }
        });

        volgendeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the index from passing the last entry, mirroring the guard on the previous
                // button.
                if (mArrayPosition != mVacatureList.size() - 1) { //already added check, better be safe
                    mArrayPosition++;
                }
                getVacature();

                if (mArrayPosition == mVacatureList.size() - 1) {
                    volgendeButton.setVisibility(View.INVISIBLE); //disable button
                }
                vorigeButton.setVisibility(View.VISIBLE);

                getWindow().getDecorView().findViewById(R.id.generic_detail_vacature_text).requestLayout();

                mImageView.setImageDrawable(null);
                mImageView.invalidate();

                mScrollview.scrollTo(0, 0);
            }
        });

        mSearchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is trimmed, and blank input is neither stored in the history nor
                // searched.
                if (mSearchText != null && !String.valueOf(mSearchText.getText()).trim().isEmpty()) {
                    LastSearched.addItemToList(String.valueOf(mSearchText.getText()).trim());
                    search(String.valueOf(mSearchText.getText()).trim());
                }
            }
        });

        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !String.valueOf(mSearchText.getText()).trim().isEmpty()) {
                    LastSearched.addItemToList(String.valueOf(mSearchText.getText()).trim());
                    search(String.valueOf(mSearchText.getText()).trim());
                    handled = true;
                }
                return handled;
            }
        });

        final ActionBar bar = getActionBar();

        // An empty title leaves the action bar to show only its menu items.
        bar.setTitle("");
        bar.setDisplayHomeAsUpEnabled(false);

        getVacature();
    }

    @Override
    protected void onDestroy() {
        // Ends the queue's dispatcher threads, which would otherwise outlive the screen.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_home:
                // This screen finishes, and the list is started with CLEAR_TASK and NEW_TASK, so
                // it becomes the only activity in a fresh task.
                finish();
                Intent i = new Intent(getApplicationContext(), RubriekenList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.action_search:
                // Swaps the logo for the search overlay and raises the keyboard, or reverses both
                // when the overlay is already open.
                if (!mIsSearchVisible) {
                    mNorteroLogo.setVisibility(View.GONE);
                    mSearchOverlay.setVisibility(View.VISIBLE);
                    mIsSearchVisible = true;

                    mSearchText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    mNorteroLogo.setVisibility(View.VISIBLE);
                    mSearchOverlay.setVisibility(View.GONE);
                    mIsSearchVisible = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                }
                break;

            case R.id.action_refresh:
                // Reloads the vacancy at the current position; the cancelAll in
                // executeGetVacatureRequest drops any load still in flight.
                getVacature();
                break;

            case R.id.action_new:

                Intent VacatureListIntent = new Intent(getApplicationContext(), VacatureList.class);
                // NEW_TASK together with CLEAR_TASK removes this screen from the back stack, so
                // pressing back from the list doesn't return here.
                VacatureListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                VacatureListIntent.putExtra(getString(R.string.New), true);
                startActivity(VacatureListIntent);
                break;
        }
        // Returns false even when one of the cases above handled the item.
        return false;
    }

    private void search(String searchQuery) {
        Intent VacatureListIntent = new Intent(getApplicationContext(), VacatureList.class);
        VacatureListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // VacatureList receives a search flag and the query under keys named by string resources.
        VacatureListIntent.putExtra(getString(R.string.search), true);
        mSearchOverlay.invalidate();
        VacatureListIntent.putExtra(getString(R.string.query), searchQuery);
        startActivity(VacatureListIntent);
    }

    private void getVacature() {
        // The URL is the app-content prefix followed by the path for the identifier at
        // mArrayPosition, so the index must be within the list.
        String VacatureRequestURL = RequestURLBuilder.getPrefixAppcontent()
                + RequestURLBuilder.GetVacature(mVacatureList.get(mArrayPosition));

        executeGetVacatureRequest(VacatureRequestURL);
    }

    private void executeGetVacatureRequest(String requestURL) {
        StringRequest request =
                new StringRequest(Request.Method.GET, requestURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An earlier error state is cleared before parsing, so a successful reload
                        // after a failure shows the content again.
                        hideError();
                        spinner.setVisibility(View.INVISIBLE);
                        mVacature = XMLParserHelper.GetVacatureDetails(response);

                        // buildGUI runs only on a successful parse; on failure the early return
                        // also skips the logo lookup.
                        if (mVacature != null) {
                            buildGUI();
                        } else {
                            showError();
                            return;
                        }

                        // The logo field holds markup from which only the src value is kept; that
                        // value is joined to getPrefix rather than the app-content prefix.
                        String logoUrlPart = extractLogoUrl(mVacature.getLogo());
                        if (logoUrlPart != null){
                            String logoUrl = RequestURLBuilder.getPrefix() + logoUrlPart;
                            executeGetImageRequest(logoUrl);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP failures also hide the spinner before the error message
                        // appears.
                        spinner.setVisibility(View.INVISIBLE);
                        showError();
                    }
                });

        // A newer vacancy replaces the one still loading, so an older answer or logo can't arrive
        // after it.
        mRequestQueue.cancelAll(this);
        // The tag is set after cancelAll, so the new request isn't cancelled along with the old
        // ones.
        request.setTag(this);
        mRequestQueue.add(request);
    }

    /**
     * Passing 0 for both maximum sizes tells Volley not to scale the bitmap down, and a null
     * config uses its default decoding.
     */
    private void executeGetImageRequest(String requestURL){
        ImageRequest request =
                new ImageRequest(requestURL, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed logo download shows a placeholder image instead of leaving the
                        // view blank.
                        mImageView.setImageResource(R.drawable.image_load_error);
                    }
                });

                // Shares the detail request's tag so that navigating away cancels a logo that is
                // still loading.
                request.setTag(this);
                mRequestQueue.add(request);
    }

    private String extractLogoUrl(String logo){

        final String start = "src=\"";
        final String end = "\"";

        // Only markup containing src=" produces a URL; otherwise null is returned, no image
        // request is made, and the view stays cleared.
        if (logo.contains(start)) {

            int pos = logo.indexOf(start);
            // Skips past src=" so the search for the closing quote starts inside the value. For
            // <img src="a/b.png"> the opening quote ends at index 9, the value starts at 10, the
            // closing quote is at 17, and substring(10, 17) gives a/b.png.
            int pos2 = logo.indexOf(end, pos + start.length());

            return logo.substring(pos + start.length(), pos2);
        }
        return null;
    }

    private void buildGUI() {
        // The vacancy text is HTML rendered in the WebView, with UTF-8 declared in the MIME type
        // string.
        mVacatureTekst.loadData(mVacature.getVacaturetekst(), "text/html; charset=UTF-8", null);
        // Each field is trimmed before its Dutch label is added, e.g. a title of " Chef " becomes
        // "Vacature: Chef".
        mVacatureNummer.setText("Vacature nr.  " + mVacature.getVacaturenr().trim());
        mVacatureTitel.setText("Vacature: " + mVacature.getVacaturetitel().trim());
        mVacatureDatum.setText(" (" + mVacature.getVacaturedatum().trim() + ")");
    }

    private void showError() {
        TextView errorText = ((TextView) findViewById(R.id.error));
        errorText.setVisibility(View.VISIBLE);
        // The message depends on connectivity at the moment of failure: when connected it reports
        // that the vacancy couldn't be loaded, and otherwise that there is no network connection.
        if (isNetworkAvailable()) {
            errorText.setText("Sorry, de vacature kan niet geladen worden.");
        } else {
            errorText.setText("Er is geen netwerkverbinding.");
        }

        // These three views are hidden here and restored by hideError, so the two methods must
        // name the same views.
        findViewById(R.id.vacature_containet).setVisibility(View.INVISIBLE);
        findViewById(R.id.navigate_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.spacer2).setVisibility(View.INVISIBLE);

    }

    private void hideError() {
        findViewById(R.id.error).setVisibility(View.INVISIBLE);
        findViewById(R.id.vacature_containet).setVisibility(View.VISIBLE);
        findViewById(R.id.navigate_container).setVisibility(View.VISIBLE);
        findViewById(R.id.spacer2).setVisibility(View.VISIBLE);
    }

    private boolean isTablet() {
        // Checked on each onCreate, where it chooses the layout and the locked orientation.
        return TabletChecker.isTablet(getApplicationContext());
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
