/*
 * Shows a list of job vacancies fetched over HTTP with Volley, in one of three modes chosen by
 * intent extras: one subcategory, new vacancies, or a search query. onCreate picks the tablet or
 * phone layout, wires the search overlay and the recent-searches list, then calls getData, which
 * builds a URL and passes it to executeGetVacaturesRequest. The XML response is parsed by
 * XMLParserHelper: a parsed list goes to buildGUI, a null result to showNoList, and a failed
 * request to showError. Searching and the new-vacancies menu item do not reload in place; they
 * finish this screen and start a fresh instance with new extras, and tapping a row opens
 * VacatureDetail.
 */
package com.nortero;

import Adapters.PhoneVacatureAdapter;
import Adapters.TabletVacatureAdapter;

import Models.Vacature;
import Models.VacatureRubriek;

import Network.RequestURLBuilder;
import Network.XMLParserHelper;

import Util.LastSearched;
import Util.TabletChecker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class VacatureList extends Activity implements Serializable {

    private ProgressBar spinner;
    /**
     * Parsed result of the last successful request, set in onResponse and read by buildGUI and by
     * the row click handlers to collect every vacancy ID.
     */
    private VacatureRubriek mVacatures;
    private ListView mTheList;
    private RequestQueue mRequestQueue;
    /**
     * Set only in subcategory mode and null otherwise; buildGUI tests it for null to decide
     * whether to show a category icon.
     */
    private String mSubRubriekCode;
    /**
     * Subcategory description, also only set in subcategory mode; when non-null it takes priority
     * over the search query as the list header.
     */
    private String mSubRubriekOms;
    private boolean mSearchRequest;
    private boolean mNewRequest;
    /**
     * Read from the extras in every mode, not only search mode, so buildGUI's header check depends
     * on it being absent outside searches.
     */
    private String mSearchQuery;
    private LinearLayout mNorteroLogo;
    /**
     * Tracks whether the search overlay is open, so the same menu item alternately opens and
     * closes it.
     */
    private boolean mIsSearchVisible;
    private LinearLayout mSearchOverlay;
    private ImageView mSearchAction;
    private EditText mSearchText;
    private ListView mLastSearched;

    //Creating view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets get the landscape layout and phones the portrait one, and the orientation is
        // locked to match; buildGUI repeats the same isTablet test to pick the matching row
        // adapter.
        if (isTablet()) {
            setContentView(R.layout.tablet_vacaturen_list);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setContentView(R.layout.phone_vacaturen_list);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        ImageView imageView = (ImageView) findViewById(R.id.generic_list_imageview);
        imageView.setImageResource(R.drawable.nortero);

        // Sets a private ViewConfiguration field, named by a string resource, to false on the
        // shared configuration object so the overflow menu is drawn in the action bar; any
        // exception, including a missing field, is swallowed and the default behaviour stays.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField(getString(R.string.sHasPermanentMenuKey));
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

        // Instantiate the RequestQueue.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        spinner = (ProgressBar)findViewById(R.id.progressBar);

        mNorteroLogo = (LinearLayout)findViewById(R.id.nortero_logo);

        // The spacer stays hidden until buildGUI has filled the list, so an empty screen shows no
        // gap while the request is running.
        findViewById(R.id.spacer2).setVisibility(View.INVISIBLE);


        mSearchOverlay = (LinearLayout) findViewById(R.id.search_overlay);
        mSearchAction = (ImageView)findViewById(R.id.action_search);
        mSearchText = (EditText) findViewById(R.id.search_box_text);

        mTheList = (ListView) findViewById(R.id.listview);

        mLastSearched = (ListView) findViewById(R.id.last_searched);

        // Loaded before the adapter below is built, because the adapter is handed
        // LastSearched.LastSearchedListSorted itself as its data.
        LastSearched.loadList(getApplicationContext());

        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.universal_search_box_list_item, R.id.searchbox_list_text , LastSearched.LastSearchedListSorted);
        mLastSearched.setAdapter(adapter);

        mLastSearched.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The sort runs before the item is read, so the query is whatever sits at the
                // tapped position once sortLastSearchList has reordered the list.
                LastSearched.sortLastSearchList(position);
                search(String.valueOf(mLastSearched.getItemAtPosition(position)));

            }
        });

        mSearchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only text counts as empty: nothing is stored or searched.
                if(mSearchText != null && !String.valueOf(mSearchText.getText()).trim().isEmpty())
                {
                    // The trimmed text is stored in the history before search finishes this
                    // screen; search trims once more, which changes nothing here.
                    LastSearched.addItemToList(String.valueOf(mSearchText.getText()).trim());
                    search(String.valueOf(mSearchText.getText()).trim());
                }
            }
        });

        //capture search event from keyboard
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other editor action leaves that action to the default
                // handling.
                boolean handled = false;
                // Like the search button, an empty or blank box stores and searches nothing.
                if(actionId == EditorInfo.IME_ACTION_SEARCH && !String.valueOf(mSearchText.getText()).trim().isEmpty()) {

                    LastSearched.addItemToList(String.valueOf(mSearchText.getText()).trim());
                    search(String.valueOf(mSearchText.getText()).trim());
                    handled = true;
                }
                return handled;
            }
        });

        //Setting up the action bar used for navigation
        ActionBar bar = getActionBar();
        // An empty title keeps the action bar for the menu items only, and there is no up button
        // because navigation goes through the menu.
        bar.setTitle("");
        bar.setDisplayHomeAsUpEnabled(false);

        //get the data of the selected item
        getData();
    }

    @Override
    protected void onDestroy()
    {
        // Ends the queue's dispatcher threads, which would otherwise outlive the screen.
        mRequestQueue.stop();
        super.onDestroy();
    }

    //Inflating the action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu visible.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    //Handling the onclicks of the action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base result is ignored; this method returns false for every item, including those it
        // handles itself.
        super.onOptionsItemSelected(item);
        //determine which option is tapped
        switch (item.getItemId()) {
            case R.id.action_search:
                //show the search bar
                if(!mIsSearchVisible)
                {
                    mNorteroLogo.setVisibility(View.GONE);
                    mSearchOverlay.setVisibility(View.VISIBLE);
                    mIsSearchVisible = true;

                    // The box must have focus before showSoftInput, since the keyboard is only
                    // shown for the focused view.
                    mSearchText.requestFocus();

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);

                }
                else //hide the search bar
                {
                    mNorteroLogo.setVisibility(View.VISIBLE);
                    mSearchOverlay.setVisibility(View.GONE);
                    mIsSearchVisible = false;

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding the keyboard needs the window token of the view that owns it, here
                    // the search box.
                    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                }
                break;
            // Finishing before starting the new instance keeps this list off the back stack, so
            // Back does not return to it.
            case R.id.action_new:
                //navigate to the new vacatures list page
                Intent VacatureListIntent = new Intent(getApplicationContext(), VacatureList.class);
                VacatureListIntent.putExtra("new", true);
                finish();
                startActivity(VacatureListIntent);
                break;
            case R.id.action_home:
                //navigate to the home page
                finish();

                // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are set to
                // rebuild the task with just the category screen.
                Intent i = new Intent(getApplicationContext(), RubriekenList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //using this, when returning after navigating to different vacatures list
                //it will return to the rubrieken list instead of the vacatures list
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                break;
            // The list is hidden and getData re-reads the unchanged intent extras, so the same
            // request is sent again while the spinner shows.
            case R.id.action_refresh:
                //refresh current items list and get the data again
                mTheList.setVisibility(View.INVISIBLE);
                getData();
                break;
        }
        return false;
    }

    //Get the data from the url based on the selected item
    private void getData()
    {
        //get the data from the intent extras
        final Intent calledIntent = getIntent();
        // Every intent that starts this screen must carry extras, since getExtras() is used
        // directly; a missing boolean extra reads as false.
        mSearchRequest = calledIntent.getExtras().getBoolean(getString(R.string.search));
        mNewRequest = calledIntent.getExtras().getBoolean(getString(R.string.New));
        // The two flags select one branch: neither set loads a subcategory, only the new flag
        // loads new vacancies, only the search flag runs a search; with both set no request is
        // sent at all.
        if(!mSearchRequest && !mNewRequest)
        {
            mSubRubriekCode = calledIntent.getExtras().getString(getString(R.string.subrubriekcode));
            mSubRubriekOms = calledIntent.getExtras().getString(getString(R.string.subrubriekoms));


            executeGetVacaturesRequest(RequestURLBuilder.getPrefixAppcontent() + RequestURLBuilder.GetSubrubriek(mSubRubriekCode));
        }
        if(mNewRequest && !mSearchRequest)
        {
            executeGetVacaturesRequest(RequestURLBuilder.getPrefixAppcontent() + RequestURLBuilder.GetNewVacatures());
        }

        // Read for every mode, so a subcategory or new-vacancies request normally leaves this
        // null.
        mSearchQuery = calledIntent.getExtras().getString(getString(R.string.query));
        if(mSearchRequest && !mNewRequest)
        {
            // An empty query never reaches the backend; the spinner is hidden and the error view
            // is shown directly.
            if(!String.valueOf(mSearchQuery).isEmpty()) {
                executeGetVacaturesRequest(RequestURLBuilder.getPrefixAppcontent() + RequestURLBuilder.GetSearchLink(mSearchQuery));
            }
            else
            {
                //empty search query
                spinner.setVisibility(View.INVISIBLE);
                showError();
            }
        }
    }

    /**
     * Restarts this activity in search mode rather than reloading it in place; the new intent
     * carries only the search flag and the query, so the new instance has no subcategory and its
     * new flag reads as false.
     */
    private void search(String searchQuery)
    {
        //search function
        //call the vacatures list with only search parameters as extras
        Intent VacatureListIntent = new Intent(getApplicationContext(), VacatureList.class);
        VacatureListIntent.putExtra(getString(R.string.search), true);
        mSearchOverlay.invalidate();
        VacatureListIntent.putExtra(getString(R.string.query), searchQuery.trim());
        finish();
        startActivity(VacatureListIntent);
    }

    /**
     * Sends a GET for the given URL and routes the outcome to one of three views; Volley runs both
     * callbacks on the main thread, so they can touch views directly.
     */
    private void executeGetVacaturesRequest(String url)
    {
        //get the result from the backend
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // hideError first makes the header, icon, list and spacer visible;
                        // buildGUI or showNoList then adjusts them, so this call must come before
                        // either.
                        hideError();
                        spinner.setVisibility(View.INVISIBLE);
                        // A null result means the backend returned no list, which is shown as an
                        // empty-list message rather than as an error.
                        mVacatures = XMLParserHelper.GetVacatures(response); //parse the response

                        if(mVacatures != null) //list is found in backend
                        {
                            buildGUI();
                        }
                        else //list is not found in backend
                        {
                            showNoList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any request failure ends here; showError then tells a missing connection apart
                // from a failed load.
                spinner.setVisibility(View.INVISIBLE);
                //show error view
                showError();
            }
        });

        // The spinner is shown as the request is queued and hidden in whichever callback runs.
        spinner.setVisibility(View.VISIBLE);
        mRequestQueue.add(stringRequest);
    }

    //Building the user interface with the result data
    private void buildGUI()
    {
        // The adapter must match the layout chosen in onCreate, so the same tablet test is used;
        // both branches then open VacatureDetail in the same way.
        if(isTablet())
        {
            TabletVacatureAdapter tabletVacatureAdapter = new TabletVacatureAdapter(this, R.layout.tablet_vacature_list_item, mVacatures.getVacatures());
            mTheList.setAdapter(tabletVacatureAdapter);
            mTheList.setVisibility(View.VISIBLE);

            mTheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Rows hold Vacature objects, because the adapter was built from
                    // mVacatures.getVacatures().
                    Vacature v = (Vacature)mTheList.getItemAtPosition(position);

                    //call the detail view activity with required extras about selected vacature
                    Intent VacatureViewIntent = new Intent(getApplicationContext(), VacatureDetail.class);
                    VacatureViewIntent.putExtra(getString(R.string.vacaturenr), v.getVacaturenr());
                    // The tapped position is passed as a String, not an int.
                    VacatureViewIntent.putExtra(getString(R.string.position), String.valueOf(position));

                    //send arraylist of all ID's from the list as extra
                    ArrayList<String> vacatureList = new ArrayList<>();
                    // IDs are collected in list order, so the position extra indexes into this
                    // list; for example, tapping the third row sends position "2" and that row's
                    // ID at index 2.
                    for(int i = 0; i < mVacatures.getVacatures().size(); i++)
                    {
                        vacatureList.add(mVacatures.getVacatures().get(i).getVacaturenr());
                    }
                    VacatureViewIntent.putStringArrayListExtra(getString(R.string.vacatureList), vacatureList);

                    startActivity(VacatureViewIntent);
                }
            });
        }
        else {
            PhoneVacatureAdapter phoneVacatureAdapter = new PhoneVacatureAdapter(this, R.layout.vacature_list_item, mVacatures.getVacatures());
            mTheList.setAdapter(phoneVacatureAdapter);
            mTheList.setVisibility(View.VISIBLE);

            mTheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Vacature v = (Vacature)mTheList.getItemAtPosition(position);

                    //call the detail view activity with required extras about selected vacature
                    Intent VacatureViewIntent = new Intent(getApplicationContext(), VacatureDetail.class);
                    VacatureViewIntent.putExtra(getString(R.string.vacaturenr), v.getVacaturenr());
                    VacatureViewIntent.putExtra(getString(R.string.position), String.valueOf(position));

                    //send arraylist of all ID's from the list as extra
                    ArrayList<String> vacatureList = new ArrayList<>();
                    // Same collection of IDs in list order as the tablet branch, matching the
                    // position extra.
                    for(int i = 0; i < mVacatures.getVacatures().size(); i++)
                    {
                        vacatureList.add(mVacatures.getVacatures().get(i).getVacaturenr());
                    }
                    VacatureViewIntent.putStringArrayListExtra(getString(R.string.vacatureList), vacatureList);

                    startActivity(VacatureViewIntent);
                }
            });
        }
        // Header priority: a subcategory description wins over a search query, and new mode
        // overrides both; in new mode both fields are normally null, so only the new-vacancies
        // text is set.
        TextView subrubriekOms = (TextView) findViewById(R.id.vacaturen_list_rubriek_omschrijving);
        if(mSubRubriekOms != null)
        {
            //if opened by subrubrieken list
            subrubriekOms.setText(getString(R.string.Vacatures) + " " +mSubRubriekOms);
        }
        else
        if(mSearchQuery != null)
        {
            //if opened by a search action
            subrubriekOms.setText(getString(R.string.Vacatures) + " " +mSearchQuery);
        }

        if(mNewRequest)
        {
            //if opened by nieuwe vacatures list
            subrubriekOms.setText(getString(R.string.Nieuwe_vacatures));
        }

        // hideError has just made this image visible, so the else branch below must hide it again
        // for search and new-vacancies lists.
        ImageView subrubriekLogo = (ImageView) findViewById(R.id.vacaturen_list_rubriek_image);

        // The tests are separate ifs, not else-if, so when a code contains several of these
        // substrings the last match wins; for example, a code containing both "aut" and "overig"
        // shows the overig icon, and a code with no match keeps the layout's default image, still
        // visible.
        if(mSubRubriekCode != null)
        {
            //show icon if opened by subrubrieken list
            subrubriekLogo.setVisibility(View.VISIBLE);
            if(mSubRubriekCode.contains("aut"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_automatisering);
            }

            if(mSubRubriekCode.contains("prodt"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_prodt);
            }

            if(mSubRubriekCode.contains("finad"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_finad);
            }

            if(mSubRubriekCode.contains("verk"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_verk);
            }

            if(mSubRubriekCode.contains("mgmt"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_mgmt);
            }

            if(mSubRubriekCode.contains("zorg"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_zorg);
            }

            if(mSubRubriekCode.contains("overig"))
            {
                subrubriekLogo.setImageResource(R.drawable.vacatures_overig);
            }
        }
        else
        {
            //hide if opened by search or nieuwe vacatures
            subrubriekLogo.setVisibility(View.GONE);
        }

        // The spacer hidden during onCreate and by the error views is shown again once the list is
        // filled.
        findViewById(R.id.spacer2).setVisibility(View.VISIBLE);
    }

    //Displaying the error view
    private void showError()
    {
        // The connectivity check runs when the error is shown, so the message reflects the network
        // state at that moment, not when the request was sent.
        TextView errorText =(TextView) findViewById(R.id.error);
        errorText.setVisibility(View.VISIBLE);

        if(isNetworkAvailable())
        {
            errorText.setText("Sorry, de lijst kan niet geladen worden.");
        }
        else
        {
            errorText.setText("Er is geen netwerkverbinding.");
        }

        //Hiding all the other results and views
        findViewById(R.id.vacaturen_list_rubriek_omschrijving).setVisibility(View.INVISIBLE);
        findViewById(R.id.vacaturen_list_rubriek_image).setVisibility(View.INVISIBLE);
        findViewById(R.id.listview).setVisibility(View.INVISIBLE);
        findViewById(R.id.spacer2).setVisibility(View.INVISIBLE);
    }

    //Hiding the error view
    private void hideError()
    {
        // Makes every list element visible unconditionally, including the icon; buildGUI decides
        // afterwards which of them stay shown.
        findViewById(R.id.error).setVisibility(View.INVISIBLE);

        //showing the other views and data
        findViewById(R.id.vacaturen_list_rubriek_omschrijving).setVisibility(View.VISIBLE);
        findViewById(R.id.vacaturen_list_rubriek_image).setVisibility(View.VISIBLE);
        findViewById(R.id.listview).setVisibility(View.VISIBLE);
        findViewById(R.id.spacer2).setVisibility(View.VISIBLE);
    }

    //Show the not found or empty view
    private void showNoList()
    {
        // Uses the same error TextView as showError, but with a no-results message instead of a
        // failure message.
        TextView error = (TextView)findViewById(R.id.error);
        error.setVisibility(View.VISIBLE);

        // New-vacancies mode counts as not a search, so it gets the same no-vacancies text as a
        // subcategory.
        if(!mSearchRequest) {
            //opened by the vacatures list
            error.setText(getString(R.string.momenteel_geen_vacatures));
        }
        else
        {
            //opened by the search action
            error.setText(getString(R.string.geen_resultaten_selectie));
        }

        //hiding the other elements which are not needed
        findViewById(R.id.vacaturen_list_rubriek_omschrijving).setVisibility(View.INVISIBLE);
        // Hidden for the same reason as in showError: there is no list to describe.
        findViewById(R.id.vacaturen_list_rubriek_image).setVisibility(View.INVISIBLE);
        findViewById(R.id.listview).setVisibility(View.INVISIBLE);
        findViewById(R.id.spacer2).setVisibility(View.INVISIBLE);
    }

    private boolean isTablet()
    {
        // Used by both onCreate and buildGUI, so the layout and the row adapter are always chosen
        // by the same test.
        return TabletChecker.isTablet(getApplicationContext());
    }

    private boolean isNetworkAvailable() {
        // Only decides which error text showError displays; it is not checked before a request is
        // sent.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
