/*
 * Loads the categories with one Volley GET of the home URL and parses the XML into Rubrieken. On
 * success it fills an ExpandableListView with one group per rubriek and one child per subrubriek,
 * all expanded. A failed request and a null parse both hide the spinner and show a message, chosen
 * by whether a network is connected. mRubrieken is shared between the response callback and the
 * child click listener, which maps the tapped positions back into it and starts VacatureList with
 * the subrubriek's code and description.
 */
package com.nortero;

import Models.Rubriek;
import Models.Rubrieken;
import Models.SubRubriek;

import Network.RequestURLBuilder;
import Network.XMLParserHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The launcher screen: every rubriek with its subrubrieken under it. A tap on a subrubriek opens
 * its vacatures in VacatureList.
 */
public class RubriekenList extends Activity {

    /**
     * The one map key for both group and child rows; buildGUI binds it to text1.
     */
    private static final String OMS = "oms";

    private ProgressBar spinner;
    /**
     * Set only in the response callback. The click listener indexes it with adapter positions, so
     * the list must be built from this same object.
     */
    private Rubrieken mRubrieken;
    private ExpandableListView mTheList;
    /**
     * One queue per screen: it is made in onCreate and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rubrieken_list);

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        spinner = (ProgressBar) findViewById(R.id.progressBar);
        mTheList = (ExpandableListView) findViewById(R.id.rubrieken_list);

        // Sent each time the screen is created, a rotation included, since nothing is restored
        // from savedInstanceState.
        executeGetRubriekenRequest(RequestURLBuilder.getPrefixAppcontent() + RequestURLBuilder.getHomeUrl());
    }

    @Override
    protected void onDestroy() {
        // Ends the queue's dispatcher threads, which would otherwise outlive the screen.
        mRequestQueue.stop();
        super.onDestroy();
    }

    private void executeGetRubriekenRequest(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers on the main thread, so views can be changed here, and
                        // both callbacks hide the spinner that the tests wait on.
                        spinner.setVisibility(View.INVISIBLE);
                        // The parser gives null when the XML holds no element, as NetworkTest
                        // checks, and that case takes the same path as a failed request.
                        mRubrieken = XMLParserHelper.GetRubrieken(response);

                        if (mRubrieken != null) {
                            buildGUI();
                        } else {
                            showError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                spinner.setVisibility(View.INVISIBLE);
                showError();
            }
        });

        // Shown before queueing, so it is visible for the whole wait; a response or an error
        // always hides it again.
        spinner.setVisibility(View.VISIBLE);
        mRequestQueue.add(stringRequest);
    }

    //Listing each rubriek with its subrubrieken, all expanded
    private void buildGUI() {
        // The lists run in parallel: groups at index i is rubriek i and children at i holds its
        // subrubrieken, in model order. That way adapter positions equal list indices.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (Rubriek rubriek : mRubrieken.getRubrieken()) {
            groups.add(Collections.singletonMap(OMS, rubriek.getRubriekoms()));
            List<Map<String, String>> subRubrieken = new ArrayList<>();
            for (SubRubriek subRubriek : rubriek.getSubrubriek()) {
                subRubrieken.add(Collections.singletonMap(OMS, subRubriek.getSubrubriekoms()));
            }
            children.add(subRubrieken);
        }

        String[] from = {OMS};
        int[] to = {android.R.id.text1};
        mTheList.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, from, to,
                children, android.R.layout.simple_list_item_1, from, to));
        // Groups exist only once the adapter is set, so expanding must come after setAdapter.
        for (int i = 0; i < groups.size(); i++) {
            mTheList.expandGroup(i);
        }

        mTheList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions map straight back because buildGUI kept the model order. For
                // example, group 2 and child 3 give the fourth subrubriek of the third rubriek.
                SubRubriek subRubriek = mRubrieken.getRubrieken().get(groupPosition).getSubrubriek().get(childPosition);

                //call the vacatures list of the selected subrubriek
                Intent VacatureListIntent = new Intent(getApplicationContext(), VacatureList.class);
                VacatureListIntent.putExtra(getString(R.string.subrubriekcode), subRubriek.getSubrubriekcode());
                VacatureListIntent.putExtra(getString(R.string.subrubriekoms), subRubriek.getSubrubriekoms());
                startActivity(VacatureListIntent);
                // True marks the click as handled.
                return true;
            }
        });
    }

    private void showError() {
        TextView errorText = (TextView) findViewById(R.id.error);
        errorText.setVisibility(View.VISIBLE);
        // The text depends on the connection at failure time, not on the error itself. A server
        // failure while online shows the load message, and any failure while offline shows the
        // network one.
        if (isNetworkAvailable()) {
            errorText.setText("Sorry, de lijst kan niet geladen worden.");
        } else {
            errorText.setText("Er is geen netwerkverbinding.");
        }
        // The list is hidden so that only the message remains visible.
        mTheList.setVisibility(View.INVISIBLE);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
