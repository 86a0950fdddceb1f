/*
 * Lets the user paste text containing a video link, sends the first link found to the fetch
 * endpoint, and shows the returned resolutions in a full-screen popup from which one can be
 * downloaded. onCreateView also looks up the user's country, caches it under "user_country" in
 * shared preferences, and loads a banner ad. Control runs from the fetch button through
 * showWaitPopup and then fetchVideo; the wait popup must come first because every reply path of
 * fetchVideo dismisses waitPopup. The reply callback then replaces the wait popup with
 * resultsPopup or a toast. A download counter kept in AppPrefs is read on each reply and raised on
 * each download.
 */
package com.lorderel.downloader.cafe.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lorderel.downloader.cafe.ApiClient;
import com.lorderel.downloader.cafe.AppPrefs;
import com.lorderel.downloader.cafe.R;
import com.lorderel.downloader.cafe.Resolution;
import com.lorderel.downloader.cafe.ResolutionAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    EditText urlInput;
    PopupWindow waitPopup;
    PopupWindow resultsPopup;

    Boolean resultsShown;
    SharedPreferences prefs;
    /**
     * Holds the cached country name; it stays empty until a geolocation reply supplies a non-empty
     * "country_name".
     */
    String country;
    ApiClient apiClient;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.enter_url_layout,container,false);
        // TrendsFragment reads the same preferences file and "user_country" key to preselect its
        // country spinner.
        prefs   =   getActivity().getSharedPreferences("com.lorderel.downloader.cafe",Context.MODE_PRIVATE);
        country = prefs.getString("user_country","");
        apiClient = new ApiClient(getActivity());
        Log.e("srfrefr","refr");
        // The lookup runs only while no country is cached; onError does nothing, so a failed
        // lookup is tried again the next time this view is created.
        if(country.equals("")){

            apiClient.request(new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        // An empty name is not stored, so the cache stays empty and the lookup
                        // repeats on later visits.
                        if(response.getString("country_name").length()>0){
                            SharedPreferences.Editor editor =   prefs.edit();
                            editor.putString("user_country",response.getString("country_name"));
                            editor.apply();


                            country=response.getString("country_name");
                            Log.e("jj",country);

                        }

                    }
                    catch (JSONException e){
                        e.printStackTrace();
                        Log.e("error",e.getMessage());
                    }
                }

                @Override
                public void onError() {

                }
            },"https://api.ipgeolocation.io/ipgeo?apiKey=YOUR_IPGEOLOCATION_API_KEY","GET");
        }



        // The ads SDK is initialized with the app id from resources before the banner below
        // requests its ad.
        MobileAds.initialize(

                getActivity(),getResources().getString(R.string.admob_app_id));
        AdView mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);



        urlInput = root.findViewById(R.id.url_input);
        Button fetchButton = root.findViewById(R.id.fetch_button);
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; text without any link is still passed on, and
                // fetchVideo then sends it unchanged.
                if(urlInput.getText().toString().equals("")){
                    Toast.makeText(getActivity(),getActivity().getText(R.string.empty_url),Toast.LENGTH_LONG).show();
                }
                else{
                    // The wait popup has to exist before fetchVideo runs, because the reply
                    // callbacks dismiss waitPopup without checking it.
                    showWaitPopup();
                    Log.e("download link",urlInput.getText().toString());
                    fetchVideo(urlInput.getText().toString());

                }
            }
        });



        return root;
    }

    public void fetchVideo(String url){
        // Both are created before the request so the reply callback and the download button can
        // use them after it returns.
        final AppPrefs appPrefs =   new AppPrefs(getActivity());
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "kufi.ttf");
       // Use the first link found in the input
       ArrayList<String> urls  =   extractUrls(url);
       // With no match the raw input is kept, so the typed text is still sent as is.
       if(urls.size()>0){
           url  =   urls.get(0);

       }

        // Uri.encode percent-encodes the link, so characters such as & or ? inside it stay within
        // the link parameter instead of splitting the query.
        apiClient.request(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // the screen was left before the answer came
                if(getActivity()==null){
                    return;
                }
                try {
                    // The stored counter is parsed as an int; a value that is not a number makes
                    // parseInt throw, and the catch below then shows the parse-error toast instead
                    // of results.
                    final int current_downloads =   Integer.parseInt(appPrefs.get("current_downloads"));
                    Log.e("ad_per",""+Integer.parseInt(appPrefs.get("ad_per_download")));
                    Log.e("curet" ,""+current_downloads);
                       // All whitespace is stripped from the reported type, e.g. "video file"
                       // becomes "videofile"; this cleaned value is shown in the popup title and
                       // passed to apiClient.download.
                       final String type  =   response.getString("type").replaceAll("\\s+","");
                       Log.e("type",type);
                        if(response.getBoolean("status")){

                            // Each entry of "data" must carry both "resulotion" (the key is read
                            // exactly in that form) and "src"; one missing key throws and no
                            // results are shown.
                            JSONArray data =   response.getJSONArray("data");
                            final ArrayList<Resolution> resolutions    =   new ArrayList<>();



                            for (int i=0;i<   data.length();i++){
                                JSONObject res= data.getJSONObject(i);
                                String resolution   =   res.getString("resulotion");
                                String src          =   res.getString("src");
                                Log.e("about",resolution+"      --- "+src);
                                Resolution resolution1  =   new Resolution(src,resolution);
                                resolutions.add(resolution1);

                            }
                            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View popupView = layoutInflater.inflate(R.layout.content_process,null);

                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popupanim);
                            popupView.setAnimation(animation);

                            RecyclerView resolutionsRecycler = popupView.findViewById(R.id.resolutions_recycler_view);
                            final ResolutionAdapter adapter =   new ResolutionAdapter(getActivity(),resolutions);
                            resolutionsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            resolutionsRecycler.setAdapter(adapter);



                            // The popup fills the screen and is focusable, so it takes touch and
                            // key input until it is dismissed.
                            resultsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);



                            resultsPopup.setFocusable(true);
                            resultsShown    =   true;


                            // A new interstitial is created on every successful fetch, and the
                            // listener shows it as soon as it loads, so it appears over the
                            // results popup.
                            final InterstitialAd mInterstitialAd = new InterstitialAd(getActivity());
                            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            mInterstitialAd.loadAd(adRequest);

                               Log.e("ad Should Load","true");

                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    mInterstitialAd.show();
                                    Log.e("ad  Loaded","true");

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    Log.e("ad failed","true"+errorCode);

                                }

                                @Override
                                public void onAdClosed() {
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdOpened() {
                                }
                            });
                             // The wait popup is closed before the results popup opens, so only
                             // one full-screen popup is up at a time.
                             waitPopup.dismiss();
                            resultsPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                            TextView networkType    =   popupView.findViewById(R.id.network_type);

                            networkType.setTypeface(font);

                            networkType.setText("Download "+type+" Media");


                            Button download_button  =   popupView.findViewById(R.id.download_button);
                            download_button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // An empty selection string means no resolution has been
                                    // picked yet; the toast asks for one and the popup stays open.
                                    if(adapter.getSelected().equals("")){
                                        Toast.makeText(getActivity(),getActivity().getText(R.string.choose_resolution_toast),Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        // The chosen source and the cleaned type go to ApiClient.
                                        // The stored counter is then raised by one, e.g. "3"
                                        // becomes "4", and the popup and input are cleared for the
                                        // next link.
                                        apiClient.download(adapter.getSelected(),type);
                                        int   current_downloads =   Integer.parseInt(appPrefs.get("current_downloads"));
                                        appPrefs.put("current_downloads",""+(current_downloads+1));
                                        resultsPopup.dismiss();
                                        urlInput.setText("");

                                    }


                                }
                            });

                        }
                        else{
                            // The error text comes from the reply itself: a display-language name
                            // that matches the checks selects "ar", anything else selects "en",
                            // and the message is then read from "error_message_ar" or
                            // "error_message_en".
                            String lang =   Locale.getDefault().getDisplayLanguage();
                           Log.e("aln",lang);
                            if(lang.equals("العربية")||lang.toUpperCase().equals("AR")||lang.toLowerCase().equals("ARABIC")){
                                lang    =   "ar";

                            }

                            else{
                                lang    =   "en";

                            }
                            waitPopup.dismiss();
                            // If the reply lacks that key, getString throws and the catch below
                            // shows the generic parse-error toast instead.
                            Toast.makeText(getActivity(),response.getString("error_message_"+lang),Toast.LENGTH_LONG).show();


                        }
                }
                catch (Exception e){
                    // Any failure while handling the reply, including JSON errors and number
                    // parsing, ends with the wait popup dismissed and the generic error toast.
                    Log.e("Index parsing Error",e.getMessage());
                    waitPopup.dismiss();
                    Toast.makeText(getActivity(),getActivity().getText(R.string.error_parsing),Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onError() {
                if(getActivity()==null){
                    return;
                }
                // A network failure ends the same way as a parse failure: the wait popup closes
                // and the same error toast appears.
                waitPopup.dismiss();
                Log.e(" Error","تا");
                Toast.makeText(getActivity(),getActivity().getText(R.string.error_parsing),Toast.LENGTH_LONG).show();            }
        },"http://downloader-api.example/apps/videosCafe/fetch.php?link="+Uri.encode(url),"GET");
        Log.e("LInk","http://downloader-api.example/apps/videosCafe/fetch.php?link="+Uri.encode(url));
    }
    public ArrayList<String> extractUrls(String input) {
        ArrayList<String> result = new ArrayList<String>();
        Pattern pattern = Pattern.compile("\\(?\\b(https?://|www[.]|ftp://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            String urlStr = matcher.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            result.add(urlStr);
        }
        return result;
    }

    /**
     * Builds the full-screen wait popup and stores it in waitPopup, replacing any earlier one; the
     * callbacks in fetchVideo dismiss whatever this field holds.
     */
    public void  showWaitPopup(){
        LayoutInflater layoutInflater   =   (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.wait_popup,null);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popupanim);
        popupView.setAnimation(animation);

        TextView watingText =   popupView.findViewById(R.id.wait_textview);
        watingText.setText(getActivity().getText(R.string.wait));

        waitPopup       =   new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        waitPopup.setFocusable(true);

        waitPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
}
