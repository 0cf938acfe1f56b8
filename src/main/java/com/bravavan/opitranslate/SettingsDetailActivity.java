/*
 * Lets the user pick one value for a single setting and saves it. The title extra sent by
 * SettingsActivity decides which choice list is built (voice, default language or font size) and
 * is also the preference key the choice is written under. The preference extra marks the current
 * choice with a check, and the position extra gives the row to scroll to. A tap stores the chosen
 * item in the shared preferences file and finishes, returning to SettingsActivity, which reloads
 * its values in onResume.
 */
package com.bravavan.opitranslate;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.bravavan.opitranslate.objects.SettingsDetailObject;
import com.bravavan.opitranslate.utilities.StringUtilities;

import java.util.ArrayList;

public class SettingsDetailActivity extends ListActivity {

	private OrderAdapter m_adapter; 
	private ArrayList<SettingsDetailObject> m_orders = new ArrayList<SettingsDetailObject>();
	private static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Copied from the launching intent in onCreate. title is read again by the adapter and the
	 * click handler, so it stays in use for the activity's whole life.
	 */
	String preference = ""; 
	String title = ""; 
	int position = 0; 

	@Override
    public void onStart() {
      super.onStart();
    }
    @Override
    public void onStop() {
    super.onStop();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.settings_detail);
        
        // getStringExtra returns null for a missing extra, and the equals calls below would then
        // throw, so the launcher must pass title and preference. position falls back to 0.
        title = getIntent().getStringExtra("title");
        preference = getIntent().getStringExtra("preference");
        position = getIntent().getIntExtra("position", 0); 
        
        TextView xmlTitle = (TextView) findViewById(R.id.settingsDetailTitle);
        
        xmlTitle.setText(title);
        
        ImageButton info = (ImageButton) findViewById(R.id.info_button);
        info.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View view) {
                Intent myIntent = new Intent(view.getContext(), InfoActivity.class);
                startActivityForResult(myIntent, 0); 
            }
        });

     
        // At most one of these matches. A title that matches none leaves m_orders empty and the
        // list blank.
        if(title.equals(getString(R.string.voice))){
        	populateVoiceList();
        }
        if(title.equals(getString(R.string.defaultLanguage))){
        	populateLanguageList();
        }
        if(title.equals("Font Size")){
        	populateFonteSizeList(); 
        }
        
        
     
        // Runs after the choice list is filled, so the adapter starts out with every item.
        populateListView();
        
        ListView lv = getListView(); 
        Log.d("position",position+"");
        // For the language setting, position is the current language's index in the vector.
        // populateLanguageList builds its items in that same order, so the scroll lands on that
        // row.
        lv.smoothScrollToPosition(position);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                onListItemClick(v, pos, id);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {
				return onLongListItemClick(v,pos,id);
			}
		});
        
        if("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY"))
        {
            AdView adview = (AdView) findViewById(R.id.adView);
            AdRequest re = new AdRequest();
            re.setTesting(true);
            adview.loadAd(re);
        }
        
    }
        
	protected boolean onListItemClick(View v, int pos, long id) {
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		Log.d(title,title);
	
		// Font-size items save their numeric size, for example "14" for the "Font Size 14" row.
		// Every other list saves the item's display title, such as "Male".
		if(!title.equals("Font Size"))
			editor.putString(title, m_orders.get(pos).getTitle());
		else
			editor.putString(title, m_orders.get(pos).getFontSize());
		// Logged before commit, so this still shows the old value. The edit becomes readable only
		// after commit.
		Log.d("settingsFileBEFORE",settings.getString(title, "bad"));

		// commit writes synchronously, so the new value is stored before finish returns to
		// SettingsActivity, whose onResume reads it.
		editor.commit(); 
		Log.d("settingsFileAFTER",settings.getString(title, "bad"));
		
		finish(); 
		return true;    
	}
	
	/**
	 * Returning true consumes long presses so they do nothing.
	 */
	protected boolean onLongListItemClick(View v, int pos, long id) {
		return true;    
	}
	
	/**
	 * Draws each choice with a check mark on the item flagged when the list was built, plus a
	 * colour highlight on the item that matches the saved preference.
	 */
	private class OrderAdapter extends ArrayAdapter<SettingsDetailObject> {

        private ArrayList<SettingsDetailObject> items;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<SettingsDetailObject> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Highlights the item whose stored value (a font item's size, else its title) equals
        	// the saved one, falling back to a per-setting default.
        	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);   
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.settings_detail_list_layout, null);
                }
                SettingsDetailObject o = items.get(position);
                if (o != null) {
                        TextView tt = (TextView) v.findViewById(R.id.titleText);
                        ImageView check = (ImageView) v.findViewById(R.id.check);
                        if (tt != null) {
                        	 String genericRespponseFromSettings;
                       	 if(title.equals("Voice"))
                    		 genericRespponseFromSettings = Constants.DEFAULT_VOICE;
                    	 else if(title.equals("Font Size"))
                    		 genericRespponseFromSettings = Constants.SETTINGS_DEFAULT_FONT_SIZE;
                    	 else
                    		 genericRespponseFromSettings = Constants.DEFAULT_FROM_LANGUAGE;
                       	 // Font items compare by their size string, such as "14", because that is
                       	 // what onListItemClick saves for them. All other items compare by title.
                       	 if((o.getFontSize() != null ? o.getFontSize() : o.getTitle()).equals(settings.getString(title,genericRespponseFromSettings)))
                       		 tt.setTextColor(getResources().getColor(R.color.headerBlue));
                       	 else
                       		 tt.setTextColor(getResources().getColor(R.color.black));
                       	 // Each font row is drawn at its own size, so "Font Size 20" appears at
                       	 // 20. parseInt relies on the size strings from populateFonteSizeList
                       	 // being plain integers.
                       	 if( o.getFontSize()!=null)
                       		 tt.setTextSize(Integer.parseInt(o.getFontSize()));
                       	 
                              tt.setText(o.getTitle());                     
                        }
                        // INVISIBLE, unlike GONE, keeps the icon's space so titles stay aligned.
                        // Both branches set visibility because a recycled row may carry an earlier
                        // state.
                        if (check != null) {
                           if(o.isChecked()){
                        	   check.setVisibility(View.VISIBLE);		
                           }
                           else
                        	   check.setVisibility(View.INVISIBLE);		
                        }	
                }
                return v;
       }
	}

	private void populateListView(){

		m_adapter = new OrderAdapter(this, R.layout.settings_detail_list_layout, m_orders);
		setListAdapter(m_adapter);
	}
	
	private void populateVoiceList(){
		m_orders.clear();
		SettingsDetailObject male;
		SettingsDetailObject female;
		// Female is checked whenever the preference is anything other than the male string,
		// including an empty one.
		if(preference.equals(this.getString(R.string.male))){
			male = new SettingsDetailObject("Male", true);
			female = new SettingsDetailObject("Female", false);
		}
		else{
			male = new SettingsDetailObject("Male", false);
			female = new SettingsDetailObject("Female", true);
		}
		m_orders.add(male);
		m_orders.add(female);
		
	}
	
	private void populateFonteSizeList(){
		m_orders.clear();
		SettingsDetailObject fontObject; 
		
		// Builds nine sizes, from 10 to 26 in steps of 2. The row whose number equals the
		// preference string exactly, such as "14", is checked; a preference outside this set
		// checks none.
		for(int i=10; i<=26; i=i+2){
			if(preference.equals(String.format("%d", i))){
				fontObject = new SettingsDetailObject(String.format("Font Size %d", i), true, String.format("%d", i));
			}
			else{
				fontObject = new SettingsDetailObject(String.format("Font Size %d", i), false, String.format("%d", i));
			}
			m_orders.add(fontObject);
		}
	}

	private void populateLanguageList(){ 
		m_orders.clear();
		SettingsDetailObject languageObject;
		StringUtilities strUtil = new StringUtilities();
		
		for(int i=0; i<Constants.SUPPORTED_LANGUAGES_VECTOR.size(); i++){
		
			// Underscores become spaces and upperToCamelCase produces the display name. This
			// reverses the upper-casing that SettingsActivity uses to find the index, so the
			// checked item and the scroll position agree.
			String language = Constants.SUPPORTED_LANGUAGES_VECTOR.get(i).toString().replace('_', ' ');
			language = strUtil.upperToCamelCase(language);
		
			// Requires an exact match with the preference. If nothing matches, no item is checked.
			if(language.equals(preference)){
				languageObject = new SettingsDetailObject(language, true);
			}
			else{
				languageObject = new SettingsDetailObject(language, false);
			}
			m_orders.add(languageObject);
		}

	}

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	   super.onListItemClick(l, v, position, id);
	   Intent myIntent = new Intent(getBaseContext(), TranslationResultActivity.class);
	   this.startActivityForResult(myIntent, 0); 

	}
}
