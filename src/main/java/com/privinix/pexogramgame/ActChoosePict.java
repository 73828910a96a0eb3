/*
 * Shows a grid of picture cards from one picture list, lets the player swap or preview cards, and
 * starts a one- or two-player game. onCreate reads the list kind from the intent, loads saved
 * pictures on a background thread, then requests the list from the network. If saved pictures were
 * found, only the list is refreshed (responseHandler2); if not, responseHandler stores the list
 * and FillCards requests one thumbnail per slot, 200 ms apart. Each thumbnail response puts a
 * drawable into the shared pictureCollection.drawableMap and refreshes the adapter. The response
 * that finds pictIndex at pictCount-1 re-enables the buttons.
 */
package com.privinix.pexogramgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActChoosePict extends Activity {
	
	/**
	 * One letter chosen in onCreate from pictKind. It is passed to readPictsFromMemory, and with
	 * the 1-based slot number it names saved pictures, so slot index 2 of kind -1 is saved as
	 * "p3".
	 */
	private String fileNamePrefix;
	/**
	 * -1 to -4 select the fixed lists. Any other value is used as a row index into
	 * pictureCollection.collections. Only negative kinds save downloaded pictures.
	 */
	private int pictKind;
	/**
	 * Set just before each large-picture request. A response whose URL no longer matches is
	 * dropped, so a slow earlier download cannot replace a newer one.
	 */
	private String urlBigPictCurrent = "";

	/**
	 * Runs the delayed thumbnail requests queued by FillCards; onDestroy removes any still
	 * pending.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Index into allPictUrls of the picture last placed in the grid. A refresh continues after it,
	 * and changePicture advances it, wrapping to 0 at the end of the list.
	 */
	private int lastUsedIndex = -1;
		
	/**
	 * Counts finished thumbnail responses, which arrive on network threads. FillCards resets it to
	 * 0.
	 */
	private SynchronizedCounter pictIndex = new SynchronizedCounter();
	
	/**
	 * While true, the adapter leaves card images empty. Set before a full list fetch and cleared
	 * in responseHandler.onFinish.
	 */
	private Boolean hideGridViewItems = false;
		
	private GlobalVariables state;
	private PictureCollection pictureCollection;
	private Resources r;

	private ImageView img1Player;
	private ImageView img2Players;
	private GridView gridCards;
	private ImageView imgRefresh;
	private ImageView imgRefreshAnim;
	private ImageView img2PlayersDisabled;
	private ImageView img1PlayerDisabled;	
	private ImageView imgRefreshDisabled;
	private View bcgView;
	private RelativeLayout viewBigImg;
	private RelativeLayout viewInfo;
	private TextView txtInfo;
	private ImageView imgBigPict;
	private ProgressBar pBarBigImg;
	private TextView txtAuthor;
	private ImageView ribbon;
	
	private TextView txtMultiScoreP1;
	private TextView txtMultiScoreP2;	
	private TextView txtMultiScoreColon;
	private ImageView imgResetScore;
	private ImageView imgUndoScore;
	private View viewToResetScore;
			
	/**
	 * Side of each square card in pixels, computed once in onCreate by getAvailablePictDimm.
	 */
	private int pictDimmInPX;
		
	private AnimationDrawable animRefresh;
	
	private AdView mAdView;
	/**
	 * mHandler and mUiThread let setButtonsEnabled tell whether it is on the UI thread and post to
	 * it when not.
	 */
	private Handler mHandler;
	private Thread mUiThread;
			
	private RelativeLayout displayM;
	
	/**
	 * Persisted under "infoLP". Counts completed grid fills until the long-press hint is shown; -1
	 * means the hint is finished.
	 */
	private int infoLongPress;
	
	@Override
	protected void onStart() {
	    // Analytics sessions follow the activity's visible lifetime, started here and stopped in
	    // onStop.
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
	
	public void onLowMemory() {
	      super.onLowMemory();
	}
	
	protected void onResume() {
		super.onResume();
		// The score panel appears only after at least one recorded win. The temporary-reset flag
		// decides whether the reset or the undo icon shows.
		if (state.p1wins + state.p2wins == 0){			
			displayM.setVisibility(View.INVISIBLE);
			viewToResetScore.setVisibility(View.INVISIBLE);
		} else {
			displayM.setVisibility(View.VISIBLE);
			viewToResetScore.setVisibility(View.VISIBLE);
		}
		
		if (state.scoreTemporaryReseted){
			imgResetScore.setVisibility(View.INVISIBLE);
			imgUndoScore.setVisibility(View.VISIBLE);
		} else {
			imgResetScore.setVisibility(View.VISIBLE);
			imgUndoScore.setVisibility(View.INVISIBLE);
		}
		refreshScore();
		
		// Both dialogs check the stored game count on every resume, so one appears as soon as the
		// count reaches its trigger value.
		inviteToRate();
		inviteToBuy();
	}
		
	/**
	 * Needs setContentView to have run and state to be set, because fonts and screen size come
	 * from state. animRefresh is the frame animation held in imgRefreshAnim's background.
	 */
	private void ReferenceViews()
	{
		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);		
		img1Player = (ImageView) findViewById(R.id.img1Player);
		img2Players = (ImageView) findViewById(R.id.img2Players);
		img2PlayersDisabled = (ImageView) findViewById(R.id.img2PlayersDisabled);
		img1PlayerDisabled = (ImageView) findViewById(R.id.img1PlayerDisabled);
		imgRefreshDisabled = (ImageView) findViewById(R.id.imgRefreshDisabled);
		imgRefreshAnim = (ImageView) findViewById(R.id.imgRefreshAnim);
		animRefresh = (AnimationDrawable) imgRefreshAnim.getBackground();
		gridCards = (GridView) findViewById(R.id.gridview1);
		imgBigPict = (ImageView) findViewById(R.id.imgBig);
		pBarBigImg = (ProgressBar) findViewById(R.id.pbarBigPict);
		txtAuthor = (TextView) findViewById(R.id.txtAuthor);
		bcgView = findViewById(R.id.darkbcg);
		viewBigImg = (RelativeLayout) findViewById(R.id.view_bigImg);
		viewInfo = (RelativeLayout) findViewById(R.id.viewInfo);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtMultiScoreP1 = (TextView) findViewById(R.id.txtMultiScoreP1);
		txtMultiScoreP2 = (TextView) findViewById(R.id.txtMultiScoreP2);	
		txtMultiScoreColon = (TextView) findViewById(R.id.txtMultiScoreColon);
		imgResetScore = (ImageView) findViewById(R.id.imgResetScore);
		imgUndoScore = (ImageView) findViewById(R.id.imgUndoScore);
		viewToResetScore = findViewById(R.id.viewToResetScore);
		displayM = (RelativeLayout) findViewById(R.id.displayM);
		
		ribbon = (ImageView) findViewById(R.id.ribbon);
		
		txtInfo.setTypeface(state.fontRobotoRegular);
		txtMultiScoreColon.setTypeface(state.fontRobotoBold);
		txtMultiScoreP1.setTypeface(state.fontRobotoBold);
		txtMultiScoreP2.setTypeface(state.fontRobotoBold);
		
		// kwadratowy duzy obrazek dostosuj
		int w = state.deviceWidthInPx;
		// Makes the large picture square: screen width minus 16 dp. At 720 px and density 2 the
		// side is 720 - 32 = 688 px.
		w -= (int) (16 * state.deviceDensity);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgBigPict.getLayoutParams();
		lp.width = w;
		lp.height = w;
		imgBigPict.setLayoutParams(lp);
			
		
	}
	
	public void onCreate(Bundle savedInstancestate)
	{
		super.onCreate(savedInstancestate);
		
		setContentView(R.layout.act_choose_pict);
		
		// state must be assigned before ReferenceViews and getAvailablePictDimm, which both read
		// it.
		state = PexApp.globalVariables;
		pictureCollection = PexApp.pictureCollection;
		r = this.getResources();
		
		ReferenceViews();		
		
		pictDimmInPX = getAvailablePictDimm();
		
		mHandler = new Handler();
		// onCreate runs on the UI thread, so this captures the thread that setButtonsEnabled
		// compares against.
		mUiThread = Thread.currentThread();
		
		
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the key is absent, which falls to the default branch and selects
		// collection row 0.
		pictKind = extras.getInt("pictKind");
		
		infoLongPress = state.settings.getInt("infoLP", 0);
		
		switch (pictKind){
			case -1:
				 fileNamePrefix = "p";
				 break;
			case -2:
				fileNamePrefix = "m";
				break;
			case -3:
				fileNamePrefix = "l";
				break;
			case -4:
				fileNamePrefix = "f";
				break;
			default:
				fileNamePrefix = "c";
				break;
			}		
						
		// The adapter is set before the loader thread starts, so doNotifyDataSetChange finds it.
		gridCards.setAdapter(new GridCardsAdapter(getApplicationContext()));
		
		final Thread thread = new Thread(){
	        public void run(){
	        	// Reading stored pictures is done off the UI thread; the list request that follows
	        	// is then sent from the UI thread.
	        	final boolean fromMemory = pictureCollection.readPictsFromMemory(getApplicationContext(), fileNamePrefix);
	        	// The requests below may show a toast, which needs the UI thread.
	        	runOnUiThread(new Runnable() {
	        	public void run(){
	        	// Saved pictures are shown at once and only the list is refreshed (false), so the
	        	// grid is not downloaded again. With nothing saved, the fetch also fills the grid
	        	// (true).
	        	if(fromMemory){
	        		// jak sie wczytaly z pliku to od razu pokaz je w gridview
	        		doNotifyDataSetChange();
	        		switch (pictKind){
					case -1:
						GetPopularPicts(false);
						break;
					case -2:
						GetMyPicts(false);
						break;
					case -3:
						GetLikedPicts(false);
						break;
					case -4:
						GetFeaturedPicts(false);
						break;
					default:
						GetCollection(false);
						break;
					}
	        			        		
	        	} else {
	        		switch (pictKind){
					case -1:
						GetPopularPicts(true);
						break;
					case -2:
						GetMyPicts(true);
						break;
					case -3:
						GetLikedPicts(true);
						break;
					case -4:
						GetFeaturedPicts(true);
						break;
					default:
						GetCollection(true);
						break;
					}
	        	}
	        	}
	        	});
	        }
		};
		thread.start();
		
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.ad);
	    // Ads are requested only when the purchase flag is not set; otherwise the ad view is
	    // removed from the layout.
	    if (! state.purchased){		    
	    	mAdView.setAdListener(new MyAdListener());
	    	AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice("F31D82D593EEE4D8AD08A0A395F7419D");
			mAdView.loadAd(adRequest);
	    } else {
	    	mAdView.setVisibility(View.GONE);	    	
	    }
	    
			
		
		gridCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	// Opens the preview only once the slot's thumbnail is loaded. The thumbnail is
		    	// shown as a placeholder while the larger image downloads. Failures from the
		    	// author lookup are swallowed so the preview still opens.
		    	if (pictureCollection.drawableMap.get(pictureCollection.usedPictUrls[position]) != null){
		    		try{
			    		imgBigPict.setImageDrawable(pictureCollection.drawableMap.get(pictureCollection.usedPictUrls[position]));
			    		txtAuthor.setText("@" + pictureCollection.getAuthor(pictureCollection.usedPictUrls[position]));
				    } catch(Exception e){				    	
				    }
			    	
			    	viewBigImg.setVisibility(View.VISIBLE);			   
			    	bcgView.setVisibility(View.VISIBLE);
			    	pBarBigImg.setVisibility(View.VISIBLE);
			    	String urlBig = pictureCollection.getUrlBig(pictureCollection.usedPictUrls[position]);
			    	// Recorded before sending, so the response's URL check matches this request.
			    	urlBigPictCurrent = urlBig;
					InstgComm.sendRequestForPicture(urlBig, newRespHandlerBigPict(urlBig));			
					
					state.myTracker.trackEvent("actChoosePict",  // Category
		               "gridCards",  // Action
		               "onClick",  // Label
		               null);
		    	}
		     }
		  });
		
		gridCards.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {		    	
		    	// The first long press ends the hint for good by storing -1.
		    	if (infoLongPress != -1){
		    		infoLongPress = -1;
					SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE);
			    	SharedPreferences.Editor editor = settings.edit();			    	    
			    	editor.putInt("infoLP", infoLongPress);
			    	editor.commit();
		    	}
		    	
		    	
				state.myTracker.trackEvent("actChoosePict",  // Category
	               "gridCards",  // Action
	               "onLongClick",  // Label
	               null);
		    	// Returning true consumes the long press, so no normal click follows it.
		    	changePicture(position);
		    	return true;
		     }
		  });
		
		imgBigPict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		    	bcgView.setVisibility(View.INVISIBLE);
		    	viewBigImg.setVisibility(View.INVISIBLE);
            }
		});
		
		// The empty listener makes the dark overlay clickable, so taps on it are not passed to the
		// grid underneath.
		bcgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            
            }
		});
		
		imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            	
            	// The popular list (-1) is fetched again and refills the grid. Other kinds reuse
            	// the stored list and fill from the entry after lastUsedIndex.
            	switch (pictKind){
				case -1:
					GetPopularPicts(true);
					break;
				default:
					if (checkInternetConnection()){
						setButtonsEnabled(false);
						FillCards(true);
					}
					break;
            	}
            	state.myTracker.trackEvent("actChoosePict",  // Category
         	               "btnRefresh",  // Action
         	               "",  // Label
         	               null);
            }
		});
		
		
			
		
		img1Player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// usedPictUrls is null or empty until a list or saved pictures have filled it.
				if (pictureCollection.usedPictUrls == null || pictureCollection.usedPictUrls.length == 0 ){
					Toast.makeText(ActChoosePict.this, "No pictures.", Toast.LENGTH_LONG).show();
				} else {
					startPlayBoardActivity(1);					
				}
				state.myTracker.trackEvent("actChoosePict",  // Category
                     "Play",  // Action
                     "singlePlayer",  // Label
                     null);
			}
		});
		
		img2Players.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pictureCollection.usedPictUrls == null || pictureCollection.usedPictUrls.length == 0 ){
					Toast.makeText(ActChoosePict.this, "No pictures.", Toast.LENGTH_LONG).show();
				} else {
					startPlayBoardActivity(2);
				}
				state.myTracker.trackEvent("actChoosePict",  // Category
	                     "Play",  // Action
	                     "multiPlayer",  // Label
	                     null);
			}
		});
		
		// Toggles only the displayed score; the stored win counts are unchanged, so undo shows
		// them again.
		viewToResetScore.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state.scoreTemporaryReseted){
					state.scoreTemporaryReseted = false;
					imgResetScore.setVisibility(View.VISIBLE);
					imgUndoScore.setVisibility(View.INVISIBLE);
				} else {
					state.scoreTemporaryReseted = true;
					imgResetScore.setVisibility(View.INVISIBLE);
					imgUndoScore.setVisibility(View.VISIBLE);
				}
				refreshScore();				
			}
			
		});
		
		viewInfo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}			
		});
		
		ribbon.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),ActAbout.class);
				ActChoosePict.this.startActivity(intent);				
			}			
		});
				
	}
		
	
	@Override
	 public void onBackPressed() {
		// Back first closes an open preview, and only leaves the screen when none is shown.
		if (viewBigImg.getVisibility() == View.VISIBLE){
			viewBigImg.setVisibility(View.INVISIBLE);
			bcgView.setVisibility(View.INVISIBLE);		
		} else {
			super.onBackPressed();
		}
	}
	
	protected void onDestroy() {

		// getChildAt returns null for positions with no child view, so the catch skips those
		// slots. Detaching callbacks lets the drawables be released after the activity ends.
		for (int i=0; i<gridCards.getCount(); i++){
			try {
				ImageView  pict = (ImageView) gridCards.getChildAt(i).findViewById(R.id.imgPict); 
				pict.getDrawable().setCallback(null);
			} catch (Exception e) {
			}
		}
		// drawableMap belongs to the app-wide collection, so it is emptied here rather than left
		// holding this screen's images.
		pictureCollection.drawableMap.clear();
		
		unbindDrawables(findViewById(R.id.rootView));
		gridCards.setAdapter(null);
		gridCards = null;
		handler.removeCallbacksAndMessages(null);	// grid requests not sent yet
		mAdView.destroy();
		
		System.gc();
		super.onDestroy();
	  }

	/**
	 * Works depth-first: children are unbound before their parent's removeAllViews. AdapterView
	 * subclasses such as GridView throw on removeAllViews, which the catch absorbs.
	 */
	private void unbindDrawables(View view) {
		  if (view.getBackground() != null) {
			  view.getBackground().setCallback(null);
		    }
		    if (view instanceof ImageView) {
		    	try {
		    		((ImageView) view).getDrawable().setCallback(null);
				} catch (Exception e) {
				}
		    }
		    if (view instanceof ViewGroup) {
		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		            unbindDrawables(((ViewGroup) view).getChildAt(i));
		        }
		        try {
		        	((ViewGroup) view).removeAllViews();
		        } catch (Exception e) {
		        }
		        
		    }
	}
	
	/**
	 * While the temporary reset is on, both players show 0 whatever the stored wins are.
	 */
	private void refreshScore(){
		if (state.scoreTemporaryReseted){
			txtMultiScoreP1.setText("0");
			txtMultiScoreP2.setText("0");
		} else {
			txtMultiScoreP1.setText(String.valueOf(state.p1wins));
			txtMultiScoreP2.setText(String.valueOf(state.p2wins));
		}
	}
	
 	/**
 	 * Native heap figures keep fractions. The Java heap figures are divided as longs before
 	 * conversion, so 15.9 MB prints as 15.00.
 	 */
 	static public void logHeap(Class<? extends ActChoosePict> clazz) {
	    Double allocated = (double) Debug.getNativeHeapAllocatedSize()/(1024*1024);
	    Double available = (double) Debug.getNativeHeapSize()/1048576.0;
	    Double free = (double) Debug.getNativeHeapFreeSize()/1048576.0;
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(2);
	    df.setMinimumFractionDigits(2);
	
	    Log.d("INSTA", "debug. =================================");
	    Log.d("INSTA", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.myapp.android.", "") + "]");
	    Log.d("INSTA", "debug.memory: allocated: " + df.format(Double.valueOf(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(Double.valueOf(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(Double.valueOf(Runtime.getRuntime().freeMemory()/1048576)) + "MB free)");
	}
	
	private void fillAllPicts(JSONArray jsonData) throws JSONException
	{
		// Each row holds [0] the low-resolution URL, [1] the username and [2] the
		// standard-resolution URL. A missing key throws JSONException, which the response handlers
		// catch.
		pictureCollection.allPictUrls = new String[jsonData.length()][3];
		// The grid size is the default count, lowered to the list length when the list is shorter.
		// With a default of 12 and 8 entries, pictCount becomes 8.
		state.pictCount = state.DEF_PICT_COUNT;
		if (jsonData.length() < state.pictCount){
			state.pictCount = jsonData.length();			
		}
				
		String s;
		for (int i=0; i< jsonData.length(); i++){
			
			s = jsonData.getJSONObject(i).getJSONObject("images").getJSONObject("low_resolution").getString("url");
			pictureCollection.allPictUrls[i][0] = s;

			s = jsonData.getJSONObject(i).getJSONObject("user").getString("username");
			pictureCollection.allPictUrls[i][1] = s;
			
			s = jsonData.getJSONObject(i).getJSONObject("images").getJSONObject("standard_resolution").getString("url");
			pictureCollection.allPictUrls[i][2] = s;
		}
		// Shuffled so each fetch gives a different order of pictures.
		pictureCollection.shuffleAllPicts();
	}
	
	/**
	 * Handler for a list fetch that also fills the grid: it stores the list, then downloads every
	 * slot through FillCards. Buttons are re-enabled here only on error; on success the last
	 * thumbnail re-enables them.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
	    @Override
	    public void onFailure(Throwable arg0) {
	    	super.onFailure(arg0);	    
	    	Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();		    	
	    	setButtonsEnabled(true);		    	
	    }	    
	    @Override	    
		public void onSuccess(String response) { 	
			try{
	    	JSONObject jsonData = new JSONObject(response);
	    	// Only a meta code of 200 counts as success, even when the HTTP call itself succeeded.
	    	if (jsonData.getJSONObject("meta").getInt("code") == 200){
	    		JSONArray jsonDtPict = jsonData.getJSONArray("data");
	    		// An empty list leaves the previous grid in place and re-enables the buttons at
	    		// once.
	    		if (jsonDtPict.length() == 0){
	    			setButtonsEnabled(true);
	    			Toast.makeText(ActChoosePict.this, "You didn't like any pictures.", Toast.LENGTH_LONG).show();		    			
	    		} else {
	    			fillAllPicts(jsonDtPict);
	    			// Buttons stay disabled here; the last thumbnail response re-enables them.
	    			FillCards(false);
	    		}
	    	} else {
	    		setButtonsEnabled(true);
	    		Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();		    			
	    	}
	    	
	    	} catch (JSONException e) 
		    { 	setButtonsEnabled(true);
				e.printStackTrace();	    		
		    	Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();		    	
			} catch (Exception e) {
				setButtonsEnabled(true);
				e.printStackTrace();
		    	Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();
			}
		}
	    
	    @Override
	    public void onFinish() {    	
	    	super.onFinish();
	    	// onFinish runs after success and after failure, so the grid is always unhidden and
	    	// redrawn.
	    	hideGridViewItems = false;
	    	doNotifyDataSetChange();	        
	    }
	};
	
	/**
	 * List-only handler: stores and shuffles the list but loads no thumbnails, so the buttons are
	 * re-enabled as soon as parsing succeeds. An empty list sets pictCount to 0 through
	 * fillAllPicts.
	 */
	AsyncHttpResponseHandler responseHandler2 = new AsyncHttpResponseHandler() {
	    @Override
	    public void onFailure(Throwable arg0) {
	    	super.onFailure(arg0);	    
	    	Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();		    	
	    	setButtonsEnabled(true);		    	
	    }	    
	    @Override	    
		public void onSuccess(String response) { 	
			try{
	    	JSONObject jsonData = new JSONObject(response);
	    	if (jsonData.getJSONObject("meta").getInt("code") == 200){
	    		JSONArray jsonDtPict = jsonData.getJSONArray("data");	    		
	    		fillAllPicts(jsonDtPict);
	    		setButtonsEnabled(true);	    		
	    	} else {
	    		setButtonsEnabled(true);
	    		Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();		    			
	    	}
	    	
	    	} catch (JSONException e) 
		    { 	setButtonsEnabled(true);
				e.printStackTrace();	    		
		    	Toast.makeText(ActChoosePict.this, "Unable to get pictures.", Toast.LENGTH_LONG).show();		    	
			}
		}	    	    
	};
			
	/**
	 * A new handler per request, so each response carries the URL it was sent for. Only PNG and
	 * JPEG content types are accepted.
	 */
	private BinaryHttpResponseHandler newRespHandlerBigPict(final String sentUrl)
	{
		String[] allowedTypes = new String[] { "image/png", "image/jpg", "image/jpeg" };
		BinaryHttpResponseHandler responseHandlerBigPict = new BinaryHttpResponseHandler(allowedTypes) {
		    @Override
		    public void onFailure(Throwable e, byte[] fileData) {
		    	super.onFailure(e);	    
		    }
		    @Override
		    public void onSuccess(byte[] fileData) {	    	
		    	InputStream is = new ByteArrayInputStream(fileData);
		    	try
		    	{ 
		    		// ignore responses for a picture that is no longer displayed
		    		if (sentUrl.equals(urlBigPictCurrent)){
		    			imgBigPict.setImageBitmap(BitmapFactory.decodeStream(is));
				    	is.close();
		    		}
		    	} catch (Exception e) 
		    	{
			    }
		    }
		    
		    @Override
		    public void onFinish() {
		    	super.onFinish();
		    	// onFinish runs on success and failure, so the spinner is always hidden.
		    	pBarBigImg.setVisibility(View.GONE);
		    	System.gc();
		    }
		};
		return responseHandlerBigPict;
	}
	
	/**
	 * One handler per grid slot, capturing the URL and slot index. On failure the slot gets a
	 * coloured placeholder and a replacement is attempted.
	 */
	private BinaryHttpResponseHandler newRespHandlerPict(final String sentUrl, final int position)
	{
		String[] allowedTypes = new String[] { "image/png", "image/jpg", "image/jpeg" };
		BinaryHttpResponseHandler responseHandlerPict = new BinaryHttpResponseHandler(allowedTypes) {
		    @Override
		    public void onFailure(Throwable e, byte[] fileData) {
		    	super.onFailure(e);	    
		    	createImgFromBadResponse(sentUrl, position);
		    }
		    @Override
		    public void onSuccess(byte[] fileData) {	    					    
		    	readImgFromResponse(fileData, sentUrl, position);	    	     
		    }
		    
		    @Override
		    public void onFinish() {
		    	super.onFinish();
		    	System.gc();
		    }
		};
		return responseHandlerPict;
	}
	
	/**
	 * Copies the response into a buffer and makes two streams from it, because a stream can be
	 * read only once. One is decoded for the grid; the other is given to the save thread.
	 */
	private void readImgFromResponse(byte[] fileData, final String sentUrl, int position){
		try	{
	    	final InputStream is = new ByteArrayInputStream(fileData);
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	final int k = position;
	    	
	    	int len=0;
	    	byte[] buffer = new byte[1024];
	    	while ((len = is.read(buffer)) > -1 ) {
    	        baos.write(buffer, 0, len);
    	    }
    	    baos.flush();
    	    InputStream is1 = new ByteArrayInputStream( baos.toByteArray() );
    	    final InputStream is2 = new ByteArrayInputStream( baos.toByteArray() );		    				    	
    		Drawable mDrawable = Drawable.createFromStream(is1, "src");
			is1.close();
			
    		if (mDrawable != null){
				pictureCollection.drawableMap.put(sentUrl, mDrawable);
				final GridCardsAdapter adapter = (GridCardsAdapter) gridCards.getAdapter();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				
				// Only the fixed lists (negative kinds) are saved, under prefix plus 1-based slot.
				// That is what readPictsFromMemory finds on the next visit.
				if (pictKind < 0){
					final Thread thread = new Thread(){
						public void run(){
							pictureCollection.savePict(getApplicationContext(), fileNamePrefix + String.valueOf(k+1), is2, sentUrl, pictureCollection.getAuthor(sentUrl), pictureCollection.getUrlBig(sentUrl));
						}
					};
					thread.start();
				}
			}		    		
    		
    		// Checked before the increment. With pictCount 12, the response that sees 11 is the
    		// twelfth, so it re-enables the buttons and counts a completed fill for the hint.
    		if (pictIndex.value() == state.pictCount-1){		    			
    			setButtonsEnabled(true);
    			showInfoLongPress();
    		}
    		pictIndex.increment();
		} catch (Exception e){  
			
    	}
	}
	
	/**
	 * Stands in for a failed thumbnail with an opaque square of random colour. It counts as a
	 * finished response, then changePicture tries to put another picture into the slot.
	 */
	private void createImgFromBadResponse(String sentUrl, int position){
		try {
			Random rnd = new Random();
    		int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    		GradientDrawable mDrawable = (GradientDrawable) Drawable.createFromXml(getResources(), getResources().getXml(R.xml.color_square));
    		mDrawable.setColor(color);

    		pictureCollection.drawableMap.put(sentUrl, mDrawable);
    		final GridCardsAdapter adapter = (GridCardsAdapter) gridCards.getAdapter();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
	    	if (pictIndex.value() == state.pictCount-1){
		    	setButtonsEnabled(true);
		    	showInfoLongPress();
			}
			pictIndex.increment();
			
			changePicture(position);
			
		} catch (Exception e) {
			e.printStackTrace();	
			Toast.makeText(this, "Unable create color pict.", Toast.LENGTH_LONG).show();		    	
		}
	}
	
	/**
	 * false restarts the grid from list index 0; true continues after lastUsedIndex. The return
	 * value of fillUsedPict becomes the new lastUsedIndex.
	 */
	private void FillCards(Boolean fillFromNextIndex)
	{				
		int startIndex = 0;
		if (fillFromNextIndex){
			startIndex = lastUsedIndex + 1;			
		}					
		lastUsedIndex = pictureCollection.fillUsedPict(startIndex);
		
		// Cleared so that no earlier thumbnails show while the new ones load.
		pictureCollection.drawableMap.clear();		

		pictIndex.setValue(0);
		// Requests are staggered: slot i is sent after (i+1)*200 ms, so with 12 slots the last
		// leaves 2.4 s later. Each runnable reads usedPictUrls when it runs.
		for (int i = 0; i<state.pictCount;i++){
			final int j = i;
			handler.postDelayed(new Runnable() {
		        public void run() {		        	
		        	InstgComm.sendRequestForPicture(pictureCollection.usedPictUrls[j], newRespHandlerPict(pictureCollection.usedPictUrls[j], j));		        				        	
				}
			}, (i+1)* 200);
		}
	}
	
	/**
	 * A blocking GET that returns the open body stream, so it must be called off the UI thread.
	 */
	private InputStream fetch(String urlString) throws MalformedURLException, IOException {
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    HttpGet request = new HttpGet(urlString);
	    HttpResponse response = httpClient.execute(request);
	    return response.getEntity().getContent();
	}
	
	/**
	 * Does nothing when offline or when the list has no more entries than grid slots. It steps
	 * lastUsedIndex forward, wrapping to 0, until isUrlUsed reports an unused entry. The next loop
	 * pass then starts the swap thread.
	 */
	private void changePicture(final int index)
	{
		if (checkInternetConnection()){
		if (pictureCollection.allPictUrls.length > state.pictCount){			
			lastUsedIndex++;
			if (lastUsedIndex == pictureCollection.allPictUrls.length){				
				lastUsedIndex = 0;
			}
			// look for the next picture that is not shown yet, at most one full round
			int k = 0;
			Boolean available = false;
			// Example: 5 entries and 4 slots with lastUsedIndex 3. The index steps to 4; if entry
			// 4 is unused, available is set and the next pass swaps it in. If every entry is used,
			// the loop ends after length+1 passes with no change.
			do {
				if (available){					
					setButtonsEnabled(false);					
					final int newIndex = lastUsedIndex;	// the index checked above, before another swap moves it
					final Thread thread = new Thread(){
				        public void run(){
				        	try
				        	{     			    			
				        		String oldUrl = pictureCollection.usedPictUrls[index];
				        		pictureCollection.usedPictUrls[index] = pictureCollection.allPictUrls[newIndex][0];
				        		// The slot's URL changes before its drawable exists, so the card
				        		// shows empty until the download below finishes.
				        		doNotifyDataSetChange();
				        		
				    			InputStream is = fetch(pictureCollection.usedPictUrls[index]);			    			
				    			ByteArrayOutputStream baos = new ByteArrayOutputStream();				    	    	
				    	    	int len=0;
				    	    	byte[] buffer = new byte[1024];
				    	    	while ((len = is.read(buffer)) > -1 ) {
				    	    		baos.write(buffer, 0, len);
				    	        }			
				    	    	baos.flush();
				    	    	InputStream is1 = new ByteArrayInputStream( baos.toByteArray() );
				    	    	InputStream is2 = new ByteArrayInputStream( baos.toByteArray() );
				    			Drawable mDrawable = Drawable.createFromStream(is1, "src");			    	    	
				    			    	    	
						    	if (mDrawable != null){
						    	    pictureCollection.drawableMap.put(pictureCollection.usedPictUrls[index], mDrawable);
						    	    // The old URL's drawable is removed only after the new one
						    	    // decodes, so a failed decode keeps the map entry of the
						    	    // replaced picture.
						    	    pictureCollection.drawableMap.remove(oldUrl);
						    	    if (pictKind < 0){
						    	    	String sUrl = pictureCollection.usedPictUrls[index];
						    	    	pictureCollection.savePict(getApplicationContext(), fileNamePrefix + String.valueOf(index+1), is2, sUrl, pictureCollection.getAuthor(sUrl), pictureCollection.getUrlBig(sUrl));
						    	    }
						    	}
						    	
						    	// Every exit path refreshes the grid and re-enables the buttons
						    	// that were disabled before the thread started.
						    	doNotifyDataSetChange();
						    	setButtonsEnabled(true);
				        	} catch (MalformedURLException e) {
								doNotifyDataSetChange();
								setButtonsEnabled(true);								
								e.printStackTrace();    				
							} catch (IOException e) {
								doNotifyDataSetChange();
						    	setButtonsEnabled(true);								
								e.printStackTrace();
							} catch (Exception e) {
								doNotifyDataSetChange();
								setButtonsEnabled(true);
								e.printStackTrace();
							} 
						}
					};
					thread.start();
					
					break;
				} else {
					if (pictureCollection.isUrlUsed(pictureCollection.allPictUrls[lastUsedIndex][0])){
						lastUsedIndex++;
						if (lastUsedIndex == pictureCollection.allPictUrls.length){				
							lastUsedIndex = 0;
						}
					} else {
						available = true;
					}				
				}
				k++;
			} while (k <= pictureCollection.allPictUrls.length);
		}}
		
	}
	
	/**
	 * Can be called from any thread: the refresh is posted to the UI thread. It is skipped once
	 * onDestroy has cleared the grid or its adapter.
	 */
	private void doNotifyDataSetChange(){
		if (gridCards != null){
			final GridCardsAdapter adapter = (GridCardsAdapter) gridCards.getAdapter();
			if (adapter != null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}	
		}
	}
	
	/**
	 * fillGrid true hides the cards and uses the handler that also loads thumbnails; false only
	 * refreshes the list. Either way the buttons stay disabled until the handler re-enables them.
	 */
	private void GetPopularPicts(Boolean fillGrid)
	{			
		if (checkInternetConnection()){
			setButtonsEnabled(false);
			if (fillGrid){
				hideGridViewItems = true;
				doNotifyDataSetChange();
				InstgComm.sendRequestForPictListPopular(responseHandler);			
			} else {
				InstgComm.sendRequestForPictListPopular(responseHandler2);
			}
		}
	}
	
	private void GetMyPicts(Boolean fillGrid)
	{	
		if (checkInternetConnection()){
			// The user's own and liked lists need a logged-in state; otherwise only a toast is
			// shown and the buttons are left enabled.
			if (! state.isLogged){
				Toast.makeText(this, "Not logged into Instagram.", Toast.LENGTH_LONG).show();
			} else {
				setButtonsEnabled(false);
				if (fillGrid){
					hideGridViewItems = true;
					doNotifyDataSetChange();		
					InstgComm.sendRequestForPictListMine(responseHandler);	
				} else {
					InstgComm.sendRequestForPictListMine(responseHandler2);
				}
			}
		}
	}
	
	private void GetLikedPicts(Boolean fillGrid)
	{	
		if (checkInternetConnection()){
			if (! state.isLogged){
				Toast.makeText(this, "Not logged into Instagram.", Toast.LENGTH_LONG).show();
			} else {
				setButtonsEnabled(false);
				if (fillGrid){
					hideGridViewItems = true;
					doNotifyDataSetChange();
					InstgComm.sendRequestForPictListLiked(responseHandler);
				} else {
					InstgComm.sendRequestForPictListLiked(responseHandler2);
				}
			}
		}
	}	
	
	private void GetFeaturedPicts(Boolean fillGrid)
	{	
		if (checkInternetConnection()){
			setButtonsEnabled(false);
			if (fillGrid){
				hideGridViewItems = true;
				doNotifyDataSetChange();
				InstgComm.sendRequestForPictListFeatured(responseHandler);
			} else {
				InstgComm.sendRequestForPictListFeatured(responseHandler2);
			}
		}
	}
	
	private void GetCollection(Boolean fillGrid)
	{				
		if (checkInternetConnection()){				
			setButtonsEnabled(false);
			if (fillGrid){
				hideGridViewItems = true;
				doNotifyDataSetChange();
				// pictKind is the row in collections, and column 0 of that row is sent with the
				// request.
				InstgComm.sendRequestForCollection(responseHandler, pictureCollection.collections[pictKind][0]);
			} else {
				InstgComm.sendRequestForCollection(responseHandler2, pictureCollection.collections[pictKind][0]);
			}
		}
	}
	
	private Boolean checkInternetConnection(){
		// Updates the shared online flag as a side effect and shows a toast when offline.
		state.isOnline = state.isNetworkAvailable(getApplicationContext());
		if (state.isOnline){			
			return true;			
		} else {
			Toast.makeText(ActChoosePict.this, "No internet connection.", Toast.LENGTH_LONG).show();			
			return false;			
		}
	}
	
	private void startPlayBoardActivity(int mode){
		// Game pictures are prepared from the current grid before ActPlayBoard starts; mode is 1
		// or 2 players.
		pictureCollection.fillGamePicts();
		Intent intent = new Intent(this, ActPlayBoard.class);
		intent.putExtra("mode", mode);
        startActivity(intent);
	}
	
	/**
	 * Network callbacks and worker threads call this, so off the UI thread the change is posted
	 * through mHandler.
	 */
	private void setButtonsEnabled(final Boolean enabled){		
		if (Thread.currentThread() == mUiThread) {
		    // We're already on the UI thread.
			doSetButtonsEnabled(enabled);
		  } else {
		    // Let's run on the UI Thread
			  mHandler.post(new Runnable() {
			    @Override
			    public void run() {
			    	doSetButtonsEnabled(enabled);
			    }
			  });
		  }
	
	}
	
	/**
	 * Each button has an enabled and a disabled image, and the two are swapped by visibility. The
	 * disabled state also shows the refresh animation.
	 */
	private void doSetButtonsEnabled(Boolean enabled){
		if (enabled) {
			img1Player.setVisibility(View.VISIBLE);
			img2Players.setVisibility(View.VISIBLE);
			imgRefresh.setVisibility(View.VISIBLE);
			img1PlayerDisabled.setVisibility(View.INVISIBLE);
			img2PlayersDisabled.setVisibility(View.INVISIBLE);
			imgRefreshDisabled.setVisibility(View.INVISIBLE);
			imgRefreshAnim.setVisibility(View.INVISIBLE);
			animRefresh.stop();
		} else {
			img1Player.setVisibility(View.INVISIBLE);
			img2Players.setVisibility(View.INVISIBLE);
			imgRefresh.setVisibility(View.INVISIBLE);
			img1PlayerDisabled.setVisibility(View.VISIBLE);
			img2PlayersDisabled.setVisibility(View.VISIBLE);
			imgRefreshDisabled.setVisibility(View.VISIBLE);
			imgRefreshAnim.setVisibility(View.VISIBLE);
			
			// Posting to the view defers start until the view has been handled in the UI loop,
			// where a frame animation can run.
			imgRefreshAnim.post(new Runnable() {
			    public void run() {                            
			    	animRefresh.start();
			    }
			});
			
		}		
	}
	
	/**
	 * Reports state.pictCount cards. Slot i shows drawableMap's entry for usedPictUrls[i], and is
	 * blank until that entry exists.
	 */
	private class GridCardsAdapter extends BaseAdapter {
	
		private LayoutInflater inflater;
		private ViewGroup.LayoutParams lp;
		
		
		public GridCardsAdapter(Context c) {
			inflater = getLayoutInflater();
		}
		
		@Override
		public int getCount() {			
			return state.pictCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {		
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mCardView;			
			ImageView imgCard;
			
			// Only newly inflated cards are sized to pictDimmInPX; recycled cards already have
			// that size.
			if (convertView == null){		
				mCardView = inflater.inflate(R.layout.itm_pict, null);	
				mCardView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
					
				imgCard = (ImageView) mCardView.findViewById(R.id.imgPict);
				lp = imgCard.getLayoutParams();
				lp.height = pictDimmInPX;
   		        lp.width = pictDimmInPX;
   		        imgCard.setLayoutParams(lp);
   		        
				ImageView imgCardDark = (ImageView) mCardView.findViewById(R.id.imgCardDark);
   		        lp = imgCardDark.getLayoutParams();
				lp.height = pictDimmInPX;
   		        lp.width = pictDimmInPX;
   		        imgCardDark.setLayoutParams(lp);
								
			} else {
				mCardView = convertView;
				imgCard = (ImageView) mCardView.findViewById(R.id.imgPict);
			}								
			
			// Clears a recycled card first so it does not briefly show another slot's picture.
			if (convertView != null){
				imgCard.setImageBitmap(null);
			}
			
			ProgressBar pBar = (ProgressBar) mCardView.findViewById(R.id.pbar);			
			// Slots past the end of usedPictUrls hide their progress bar, because no picture will
			// arrive for them.
			if (position < pictureCollection.usedPictUrls.length){
				if (! hideGridViewItems){
					imgCard.setImageDrawable(pictureCollection.drawableMap.get(pictureCollection.usedPictUrls[position]));
				}
			} else {				
				pBar.setVisibility(View.INVISIBLE);
			}			
			return mCardView;

		}	

	}
	
	/**
	 * Shows only when the stored game count is exactly 3. Accepting stores 14 and declining stores
	 * -7, which moves the count away from 3 so the dialog does not show again right away.
	 */
	private void inviteToRate(){
		
		int gameCount = state.settings.getInt("gameCount", 0);		
		if (gameCount == 3){
			AlertDialog.Builder builder = new AlertDialog.Builder(ActChoosePict.this);
			builder
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_btn_positive,	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Uri uri = Uri.parse("market://details?id=" + getPackageName());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(ActChoosePict.this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
							}						
							SharedPreferences.Editor editor = state.settings.edit();    
						    editor.putInt("gameCount", 14);
						    editor.commit();
						}
					}).setNegativeButton(R.string.dialog_btn_negative,	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							SharedPreferences.Editor editor = state.settings.edit();    
							editor.putInt("gameCount", -7);
							editor.commit();
						}
					});
			
			LayoutInflater li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
			View dialogView = li.inflate(R.layout.dialog_rate, null);
			builder.setView(dialogView);
			AlertDialog alertDialog = builder.create();			
			alertDialog.show();
		}
	}

	/**
	 * For unpurchased copies only, shown at game count 17. Accepting stores 18; declining stores
	 * 7.
	 */
	private void inviteToBuy(){
		if (! state.purchased){
			int gameCount = state.settings.getInt("gameCount", 0);		
			if (gameCount == 17){
				AlertDialog.Builder builder = new AlertDialog.Builder(ActChoosePict.this);
				builder
						.setCancelable(true)
						.setPositiveButton(R.string.dialog_btn_buy_positive,	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startPurchaseActivity();
								SharedPreferences.Editor editor = state.settings.edit();    
							    editor.putInt("gameCount", 18);
							    editor.commit();
							}
						}).setNegativeButton(R.string.dialog_btn_buy_negative,	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								SharedPreferences.Editor editor = state.settings.edit();    
								editor.putInt("gameCount", 7);
								editor.commit();
							}
						});
				
				LayoutInflater li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
				View dialogView = li.inflate(R.layout.dialog_buy, null);
				builder.setView(dialogView);
				AlertDialog alertDialog = builder.create();			
				alertDialog.show();
			}
		}
	}
		
	private void startPurchaseActivity(){
		Intent intent = new Intent(this, ActPurchase.class);        
        startActivity(intent);		
	}
	
	/**
	 * Screen width minus the left margin counted twice (both sides) and the gaps between columns,
	 * split evenly. Example: 3 columns, 8 px margin, 4 px spacing, 720 px width gives (720 - 24) /
	 * 3 = 232 px.
	 */
	private int getAvailablePictDimm(){
		int numColumns = r.getInteger(R.integer.choos_grid_numcoll);
		int space = (int) (r.getDimension(R.dimen.choos_grid_margleft) + r.getDimension(R.dimen.choos_grid_margleft));
		space += (numColumns-1) * (int) r.getDimension(R.dimen.choos_grid_horspacing);
		int w = state.deviceWidthInPx;
		
		return (w-space) / numColumns;
	}
	
	/**
	 * Called once per completed grid fill. A stored 2 becomes 3 and then -1, which is saved, and
	 * the hint is shown once. Posted because the caller is a network thread.
	 */
	private void showInfoLongPress(){
		if (infoLongPress != -1){ 
			infoLongPress = infoLongPress + 1;
			if (infoLongPress >= 3){
				infoLongPress = -1;
			}
			
			SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();			    	    
	    	editor.putInt("infoLP", infoLongPress);
	    	editor.commit();
			
			if (infoLongPress == -1){
				mHandler.post(new Runnable() {
				    @Override
				    public void run() {
				    	viewInfo.setVisibility(View.VISIBLE);
				    }
				});
			}
			
						
		}
	}
	
    /**
     * Every callback is empty; the listener reacts to no ad events.
     */
    private class MyAdListener implements AdListener {

		@Override
		public void onDismissScreen(Ad arg0) {
			
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
			
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			
		}
    	
    }
}
