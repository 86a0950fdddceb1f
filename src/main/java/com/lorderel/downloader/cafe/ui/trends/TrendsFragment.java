/*
 * Lets the user pick a country from a spinner and lists that country's trending hashtags, fetched
 * from the trends endpoint. Two parallel lists are built. countriesArray always holds the English
 * names, which are matched against the cached country and sent in requests. shownCountries holds
 * the labels the spinner displays: Arabic when the device language is "ar", English otherwise. The
 * spinner is preselected from the "user_country" value that HomeFragment caches, and each
 * selection other than the placeholder entry sends a request whose reply swaps the progress bar
 * for the hashtag list.
 */
package com.lorderel.downloader.cafe.ui.trends;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.lorderel.downloader.cafe.ApiClient;
import com.lorderel.downloader.cafe.Hashtag;
import com.lorderel.downloader.cafe.HashtagAdapter;
import com.lorderel.downloader.cafe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendsFragment extends Fragment {
    SharedPreferences prefs;
    /**
     * Holds the English name of the last spinner choice; it is set only from countriesArray, never
     * from the displayed label.
     */
    String selectedCountry  =   "";
    String userCountry;
    ProgressBar progressBar;
    RecyclerView trendsList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view   =   inflater.inflate(R.layout.fragment_trends,container,false);
        prefs   =   getActivity().getSharedPreferences("com.lorderel.downloader.cafe",Context.MODE_PRIVATE);
        // The value is empty until HomeFragment's geolocation lookup has stored a country; while
        // it is empty, the spinner keeps its first entry.
        userCountry =   prefs.getString("user_country","");
        final Spinner selectCountrySpinner    =   view.findViewById(R.id.select_country);
        progressBar =   view.findViewById(R.id.trends_progress);
        trendsList  =   view.findViewById(R.id.trends_recycerview);
        // getLanguage returns the ISO language code, so an Arabic device locale yields "ar".
        String lang =   Locale.getDefault().getLanguage();
        final List<String> countriesArray   =   new ArrayList<>();
        final List<String> shownCountries   =   new ArrayList<>();
        // The first line is a placeholder, not a country. Every other line is an English name,
        // used both to match the cached country and as the country query parameter.
        String[] countries  =   ("Choose\n"+
                "United Arab Emirates\n"+
                "Algeria\n"+
                "Argentina\n"+
                "Australia\n"+
                "Austria\n"+
                "Bahrain\n"+
                "Belgium\n"+
                "Belarus\n"+
                "Brazil\n"+
                "Canada\n"+
                "Chile\n"+
                "Colombia\n"+
                "Denmark\n"+
                "Dominican Republic\n"+
                "Ecuador\n"+
                "Egypt\n"+
                "Ireland\n"+
                "France\n"+
                "Ghana\n"+
                "Germany\n"+
                "Greece\n"+
                "Guatemala\n"+
                "Indonesia\n"+
                "India\n"+
                "Israel\n"+
                "Italy\n"+
                "Japan\n"+
                "Jordan\n"+
                "Kenya\n"+
                "Korea\n"+
                "Kuwait\n"+
                "Lebanon\n"+
                "Latvia\n"+
                "Oman\n"+
                "Mexico\n"+
                "Malaysia\n"+
                "Nigeria\n"+
                "Netherlands\n"+
                "Norway\n"+
                "New Zealand\n"+
                "Peru\n"+
                "Pakistan\n"+
                "Poland\n"+
                "Panama\n"+
                "Portugal\n"+
                "Qatar\n"+
                "Philippines\n"+
                "Puerto Rico\n"+
                "Russia\n"+
                "Saudi Arabia\n"+
                "South Africa\n"+
                "Singapore\n"+
                "Spain\n"+
                "Sweden\n"+
                "Switzerland\n"+
                "Thailand\n"+
                "Turkey\n"+
                "United Kingdom\n"+
                "Ukraine\n"+
                "United States\n"+
                "Venezuela\n"+
                "Vietnam")
                .split("\\r?\\n");
        for(int i=0;i<countries.length;i++){
            countriesArray.add(countries[i]);
        }
        if(lang.equals("ar")){
            // This list must keep the same order and count as the English list, because spinner
            // position i is mapped back through countriesArray.get(i); both lists hold 63 lines.
            String[] arCountries=(
                        "إختر الدولة\n"+
                        "الإمارات العربية المتحدة\n"+
                        "الجزائر\n"+
                        "الأرجنتين\n"+
                        "أستراليا\n"+
                        "النمسا\n"+
                        "البحرين\n"+
                        "بلجيكا\n"+
                        "روسيا البيضاء\n"+
                        "البرازيل\n"+
                        "كندا\n"+
                        "تشيلي\n"+
                        "كولومبيا\n"+
                        "الدنمارك\n"+
                        "جمهورية الدومنيكان\n"+
                        "الإكوادور\n"+
                        "مصر\n"+
                        "أيرلندا\n"+
                        "فرنسا\n"+
                        "غانا\n"+
                        "ألمانيا\n"+
                        "اليونان\n"+
                        "غواتيمالا\n"+
                        "إندونيسيا\n"+
                        "الهند\n"+
                        "إسرائيل\n"+
                        "إيطاليا\n"+
                        "اليابان\n"+
                        "الأردن\n"+
                        "كينيا\n"+
                        "كوريا\n"+
                        "الكويت\n"+
                        "لبنان\n"+
                        "لاتفيا\n"+
                        "سلطنة عمان\n"+
                        "المكسيك\n"+
                        "ماليزيا\n"+
                        "نيجيريا\n"+
                        "هولندا\n"+
                        "النرويج\n"+
                        "نيوزيلاندا\n"+
                        "بيرو\n"+
                        "باكستان\n"+
                        "بولندا\n"+
                        "بناما\n"+
                        "البرتغال\n"+
                        "دولة قطر\n"+
                        "الفلبين\n"+
                        "بورتوريكو\n"+
                        "روسيا\n"+
                        "المملكة العربية السعودية\n"+
                        "جنوب أفريقيا\n"+
                        "سنغافورة\n"+
                        "إسبانيا\n"+
                        "السويد\n"+
                        "سويسرا\n"+
                        "تايلاند\n"+
                        "ديك رومي\n"+
                        "المملكة المتحدة\n"+
                        "أوكرانيا\n"+
                        "الولايات المتحدة الأمريكية\n"+
                        "فنزويلا\n"+
                        "فيتنام")
                                .split("\\r?\\n");
            for(int i=0;i<arCountries.length;i++){
                shownCountries.add(arCountries[i]);
            }

        }
        else{
            for(int i=0;i<countries.length;i++){
                shownCountries.add(countries[i]);
            }
        }
          Log.e("k",shownCountries.toString());
        // The spinner displays the localized labels, but the listener uses only the selected
        // position, not the label text.
        ArrayAdapter<String> adapter    =   new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,shownCountries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectCountrySpinner.setAdapter(adapter);
        Log.e("user country",userCountry);
        // Matching ignores case and all whitespace, so a cached "united states" or "UnitedStates"
        // selects "United States". With no match the placeholder stays selected. The loop never
        // breaks, so the last match would win, but the names are distinct.
        if (!userCountry.equals("")){
            for (int j=0;j<countriesArray.size();j++){
                if(countriesArray.get(j).replaceAll("\\s","").equalsIgnoreCase(userCountry.replaceAll("\\s","")))
                selectCountrySpinner.setSelection(j);
            }
        }

        selectCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               // The English name is taken whatever the display language is, so the placeholder is
               // always recognized by its English text "Choose".
               selectedCountry  =   countriesArray.get(i);
               if(!selectedCountry.equals("Choose")&&!selectedCountry.equals("إختر الدولة")){
                   // The progress bar replaces the list while the request runs; every reply branch
                   // below hides the bar again.
                   progressBar.setVisibility(View.VISIBLE);
                   trendsList.setVisibility(View.GONE);
                   // A new ApiClient is made for each selection, so changing country quickly can
                   // leave two requests in flight, and whichever replies last fills the list.
                   new ApiClient(getActivity()).request(new ApiClient.ResponseCallback() {
                       @Override
                       public void onResponse(JSONObject response) {

                           // the screen was left before the answer came
                           if (getActivity() == null) {
                               return;
                           }
                           try{
                               // A false "status" shows the no_trends toast and leaves the list
                               // hidden.
                               if(response.getBoolean("status")){
                                   final ArrayList<Hashtag> hashtags  =   new ArrayList<>();
                                   JSONArray hashtagsArray = response.getJSONArray("hashtags");
                                   // Each hashtag needs "title" and "url"; one missing key throws,
                                   // and the catch shows the no_trends toast, so a partial list is
                                   // never displayed.
                                   for(int x=0;x<hashtagsArray.length();x++){
                                       JSONObject hashtagObj   =   hashtagsArray.getJSONObject(x);
                                      Hashtag hashtag  =   new Hashtag(hashtagObj.getString("title"),hashtagObj.getString("url"));
                                      hashtags.add(hashtag);
                                   }
                                   progressBar.setVisibility(View.GONE);
                                   // The layout manager and a new adapter are set on every
                                   // successful reply, replacing the previous country's hashtags.
                                   trendsList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                                   HashtagAdapter hashtagAdapter    =   new HashtagAdapter(getActivity(),hashtags);
                                   trendsList.setAdapter(hashtagAdapter);
                                   trendsList.setVisibility(View.VISIBLE);


                               }
                               else{
                                   progressBar.setVisibility(View.GONE);
                                   Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_trends),Toast.LENGTH_LONG).show();


                               }
                           }
                           catch (Exception e){

                               // A parsing failure is reported to the user as "no trends", not as
                               // a separate error.
                               Log.e("Index parsing Error",e.getMessage());
                               progressBar.setVisibility(View.GONE);
                               Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_trends),Toast.LENGTH_LONG).show();
                           }

                       }

                       @Override
                       public void onError() {
                           if (getActivity() == null) {
                               return;
                           }
                           // A network failure gives the same no_trends toast as an empty or
                           // unreadable reply.
                           progressBar.setVisibility(View.GONE);
                           Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_trends),Toast.LENGTH_LONG).show();
                       }
                   },"http://downloader-api.example/apps/videosCafe/fetch.php?get_trends=true&country="+Uri.encode(selectedCountry),"GET");
                   // The logged link shows the raw country name, while the request itself encodes
                   // it with Uri.encode, e.g. "United States" becomes "United%20States".
                   Log.e("LInk","http://downloader-api.example/apps/videosCafe/fetch.php?get_trends=true&country="+selectedCountry);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }
}
