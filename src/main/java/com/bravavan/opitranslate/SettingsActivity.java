/*
 * Shows the settings screen as a four-row list of the saved default language, voice, font size and
 * live-connection (DTMF pause) values, read from the shared preferences file.
 * collectSettingPreferences rebuilds m_orders and populateTranslationsListView binds it through
 * OrderAdapter. Both run in onCreate and again in onResume, so a value changed on another screen
 * shows up when the user returns. Tapping row 3 opens DTMFPausesActivity, and any other row opens
 * SettingsDetailActivity with that row's title, current value and position as extras. Back asks
 * for confirmation before closing.
 */
package com.bravavan.opitranslate;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.bravavan.opitranslate.crashTracking.SendLogTask;
import com.bravavan.opitranslate.database.TranslationResultDBAdapter;
import com.bravavan.opitranslate.objects.SettingsObject;
import com.bravavan.opitranslate.utilities.StringUtilities;

import java.util.ArrayList;

public class SettingsActivity extends ListActivity {

	private OrderAdapter m_adapter; 
	/**
	 * Backing list for the adapter. The same instance is cleared and refilled by
	 * collectSettingPreferences, which fixes the row order 0 to 3 that onListItemClick depends on.
	 */
	private ArrayList<SettingsObject> m_orders = new ArrayList<SettingsObject>();
	/**
	 * SettingsDetailActivity writes to a preferences file of the same name, which is how a chosen
	 * value reaches this screen.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";
	private TranslationResultDBAdapter dbHelper; 
	
	StringUtilities strUtil = new StringUtilities();

	@Override
    public void onStart() {
      super.onStart();
    }
    @Override
    public void onStop() {
    super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database adapter opened in onCreate. The null check covers the case where
        // it was never created.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is intercepted: the event is consumed by returning true and the dialog decides what
        // happens. Every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	// The dialog is not cancelable, so it can only be dismissed with Yes, which finishes
        	// this activity, or No, which just closes the dialog.
        	builder.setMessage("Are you sure you want to exit OPI Translate?")
        	       .setCancelable(false)
        	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int id) {
           				finish();
        	           }
        	       })
        	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int id) {
        	                dialog.cancel();
        	           }
        	       });
        	AlertDialog alert = builder.create();
        	alert.show();
        	return true;     
          }
          return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.settings);

        // Opened here and kept for the activity's whole lifetime; onDestroy closes it.
        this.dbHelper = new TranslationResultDBAdapter(this);
        this.dbHelper.open();
              
        ImageButton info = (ImageButton) findViewById(R.id.info_button);
        info.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View view) {
                Intent myIntent = new Intent(view.getContext(), InfoActivity.class);
                startActivityForResult(myIntent, 0); 
            }
        });
        
        ListView lv = getListView(); 
        
        // The list must be filled before the adapter is set. onResume repeats both calls, so on
        // first start they run twice; this is harmless because the list is cleared before it is
        // refilled.
        collectSettingPreferences();
        populateTranslationsListView();
                
        // Item clicks are routed to the three-argument onListItemClick overload below, which picks
        // the next screen by row position.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                onListItemClick(v, pos, id);
            }
        });
        
        // onLongListItemClick returns true, so long presses are marked as handled and do nothing
        // else.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {
				return onLongListItemClick(v,pos,id);
			}
		});
        Button causeCrash = (Button) findViewById(R.id.causeCrash);
        Button sendLog = (Button) findViewById(R.id.sendLog);
        if("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")){
	        causeCrash.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	new SendLogTask("Title of Crash", "Description of Crash!!!", "crash").execute();
	            }
	    	});
	        sendLog.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	for(int i=0; i< 120; i++)
	            	{
	            		new SendLogTask("Logging", "Description of Log", "log").execute();
	            		System.out.println("Log: " + i); 
	            	}
	            	
	            }
	    	});
        }
        
        if(!"".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")){
    		causeCrash.setVisibility(View.GONE);
    		sendLog.setVisibility(View.GONE); 	
        }
        
        
        if("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY"))
        {
            AdView adview = (AdView) findViewById(R.id.adView);
        	AdRequest re = new AdRequest();
            re.setTesting(true);
            adview.loadAd(re);
        }
        
    }
        
	@Override
	public void onResume(){
		super.onResume();
        // Re-reads the preferences on every resume, so a value just committed by
        // SettingsDetailActivity appears as soon as that screen finishes.
        collectSettingPreferences();
        populateTranslationsListView();	
	}
	
	protected boolean onListItemClick(View v, int pos, long id) {
		// Row 3 is the live-connection row added last in collectSettingPreferences and has its own
		// screen. Rows 0 to 2 share SettingsDetailActivity, which uses the title extra both to
		// choose which list to show and as the preference key to save under.
		if(pos!=3){
			Intent myIntent = new Intent(v.getContext(), SettingsDetailActivity.class);
			myIntent.putExtra("title", m_orders.get(pos).getTitle());
			myIntent.putExtra("preference", m_orders.get(pos).getPreference());
			// For the language row this is the language's index in SUPPORTED_LANGUAGES_VECTOR. For
			// voice and font size it is the fixed row number, 1 or 2. The detail screen scrolls to
			// this position.
			myIntent.putExtra("position", m_orders.get(pos).getPosition());
			startActivity(myIntent);
		}
		else{
			Intent myIntent = new Intent(v.getContext(), DTMFPausesActivity.class);
			startActivity(myIntent);
		}
		return true;    
	}
	
	protected boolean onLongListItemClick(View v, int pos, long id) {
		return true;    
	}
	
	/**
	 * Renders each setting as its title above its current value. It holds the same ArrayList
	 * instance as m_orders.
	 */
	private class OrderAdapter extends ArrayAdapter<SettingsObject> {

        private ArrayList<SettingsObject> items;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<SettingsObject> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses a recycled row when the list supplies one and only inflates
                // settings_list_layout when it does not.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.settings_list_layout, null);
                }
                SettingsObject o = items.get(position);
                if (o != null) {
                        TextView tt = (TextView) v.findViewById(R.id.titleText);
                        TextView pt = (TextView) v.findViewById(R.id.preferenceText);
                        if (tt != null) {
                              tt.setText(o.getTitle());                     
                        }
                        if (pt != null) {
                            pt.setText(o.getPreference());                     
                        }
                }
                return v;
       }
	}

	private void populateTranslationsListView(){

		// A new adapter is built on every call, so the list redraws from the freshly collected
		// values.
		m_adapter = new OrderAdapter(this, R.layout.settings_list_layout, m_orders);
		setListAdapter(m_adapter);
	}

	private void collectSettingPreferences(){
	
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Each read falls back to a default from Constants when nothing is saved. The language
		// default is converted with upperToCamelCase and the voice default with stringToTitle
		// before use.
		String settingsDefLang = settings.getString(getString(R.string.defaultLanguage),strUtil.upperToCamelCase(Constants.DEFAULT_FROM_LANGUAGE));
		String settingsDefVoice = settings.getString(getString(R.string.voice),strUtil.stringToTitle(Constants.DEFAULT_VOICE));
		// The font-size key is the same literal title that SettingsDetailActivity saves under,
		// since it uses the row title as its key.
		String settingsDefFontSize = settings.getString("Font Size", Constants.SETTINGS_DEFAULT_FONT_SIZE);
		String settingsDefDTMFPause = settings.getString("dtmfPauseSequence", Constants.DEFAULT_DTMF_PAUSE);
		// The index is found by reversing the display form: the saved name is upper-cased and its
		// spaces become underscores before indexOf. A name not in the vector gives -1.
		SettingsObject defLang = new SettingsObject(getString(R.string.defaultLanguage),settingsDefLang,Constants.SUPPORTED_LANGUAGES_VECTOR.indexOf(settingsDefLang.toUpperCase().replace(" ", "_")));
		Log.d("DefLangInSettings", settings.getString(getString(R.string.defaultLanguage),"ERROR"));
		SettingsObject voice = new SettingsObject(getString(R.string.voice),settingsDefVoice,1);
		SettingsObject fontSize = new SettingsObject("Font Size",settingsDefFontSize,2);
		SettingsObject dtmfPauses = new SettingsObject("Live Connection Settings",settingsDefDTMFPause,3);
			
		// Cleared first so that repeated calls (onCreate, then onResume) do not append duplicate
		// rows. The add order below fixes positions 0 to 3.
		m_orders.clear();
		m_orders.add(defLang);
		m_orders.add(voice);
		m_orders.add(fontSize);
		m_orders.add(dtmfPauses);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	   super.onListItemClick(l, v, position, id);
	   Intent myIntent = new Intent(getBaseContext(), TranslationResultActivity.class);
	   this.startActivityForResult(myIntent, 0); 

	}
}
