/*
 * Runs one round of a memory card game: cards are dealt face down in a grid, and the player turns
 * up two at a time. A matching pair is hidden after a short delay. A mismatch is turned back and,
 * in two-player mode, the turn passes. The click listener and the delayed runnables on `handler`
 * share `flippedCards`, `Pair` and the two switchers, and `flippedCards` staying at 2 locks input
 * until a runnable resets it. When `foundPairs` reaches `state.pictCount`, the clock stops and a
 * winner overlay is added. Single mode updates best records in preferences, two-player mode
 * updates win tallies in `GlobalVariables` and preferences, and "play again" simply finishes the
 * activity.
 */
package com.privinix.pexogramgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DecimalFormat;
import java.util.Random;

public class ActPlayBoard extends Activity {

	/**
	 * App-wide objects taken from `PexApp` in `onCreate`, so they outlive this activity; card
	 * pictures are looked up in `pictureCollection` by the URL at each grid position.
	 */
	private GlobalVariables state;
	private PictureCollection pictureCollection;

	//UI
	private GridView gridCards;
	private RelativeLayout viewSingleMode, viewMultiMode;
	private ImageButton btnPlayAgain;
	private TextView txtFlips, txtMultiScoreP1, txtMultiScoreP2,	txtMultiScoreColon;
	private Chronometer chMeter;
	private ImageView imgPlayer1, imgPlayer2;
	/**
	 * Switchers of the first and second card turned up in the current turn, kept so the mismatch
	 * runnable can turn both back.
	 */
	private ViewSwitcher viewSwitcher1, viewSwitcher2;

	//GAME
	private Boolean gameStarted, firstStartOfThisActivity;
	/**
	 * Milliseconds elapsed since the first tap, refreshed on each chronometer tick; it is the time
	 * shown and stored as the record.
	 */
	private long newTime;
	private int flipsCount, foundPairs;
	private int cardWidthInPX;
	/**
	 * Number of cards currently face up in this turn, 0 to 2; it stays at 2 during the delays,
	 * which blocks further taps.
	 */
	private int flippedCards = 0;
	/**
	 * Grid positions of the first and second card turned up in this turn.
	 */
	private int [] Pair = new int [2];
	/**
	 * `gameMode` is 1 for single play and anything else for two players; `playersTurn` and
	 * `playerStarts` are 1 or 2.
	 */
	private int gameMode, pairsP1, pairsP2, playersTurn, playerStarts;
	private Handler handler = new Handler();

	//AD
	private AdView mAdView;
	
	
//	--------------------------------------------------------  system methods -------------------------------
	@Override
	protected void onStart() {
		super.onStart();
		// `onStart` also runs when coming back from another activity, so dealing is guarded to
		// happen only after `onCreate`.
		if (firstStartOfThisActivity) {
			dealCards(500);
			firstStartOfThisActivity = false;
		}
		EasyTracker.getInstance().activityStart(this); // Google Analytics
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // Google Analytics
	}
	
	@Override
	protected void onDestroy() {
		// Detaches each card drawable from its view, since the drawables live in the app-wide
		// picture map and would otherwise keep references to this board's views; cards whose
		// lookup throws are only logged.
		for (int i=0;i<gridCards.getCount(); i++){

			ImageView iv;
			try {
				iv = (ImageView) gridCards.getChildAt(i).findViewById(R.id.imgCard);
				iv.getDrawable().setCallback(null);
			} catch (Exception e) {
				
				Log.d("INSTA","is null");
			}

		}
		gridCards.setAdapter(null);
		// Nulling the grid lets pending delayed runnables see that the board is gone and skip
		// their work.
		gridCards=null;
		mAdView.destroy();
		super.onDestroy();
	}

	

	
	//	--------------------------------------------------------  main system method -------------------------------
	
	@Override
	public void onCreate(Bundle savedInstancestate){
		super.onCreate(savedInstancestate);
		setContentView(R.layout.act_play_board);

		state = PexApp.globalVariables;
		pictureCollection = PexApp.pictureCollection;
		
		// assign global UI elements
		gridCards = (GridView) findViewById(R.id.gridview2);
		txtFlips = (TextView) findViewById(R.id.txtFlips);
		chMeter = (Chronometer) findViewById(R.id.chmeter1);
		txtMultiScoreP1 = (TextView) findViewById(R.id.txtMultiScoreP1);
		txtMultiScoreP2 = (TextView) findViewById(R.id.txtMultiScoreP2);
		txtMultiScoreColon = (TextView) findViewById(R.id.txtMultiScoreColon);
		viewSingleMode = (RelativeLayout) findViewById(R.id.view_single_mode);
		viewMultiMode = (RelativeLayout) findViewById(R.id.view_multiplayer_mode);
		imgPlayer1 = (ImageView) findViewById(R.id.imgPlayer1);
		imgPlayer2 = (ImageView) findViewById(R.id.imgPlayer2);
		ImageView ribbon = (ImageView) findViewById(R.id.ribbon);

		chMeter.setTypeface(state.fontRobotoBold);
		txtFlips.setTypeface(state.fontRobotoBold);
		txtMultiScoreColon.setTypeface(state.fontRobotoBold);
		txtMultiScoreP1.setTypeface(state.fontRobotoBold);
		txtMultiScoreP2.setTypeface(state.fontRobotoBold);

		// get the game mode 1 = single : 2 = double
		Bundle extras = getIntent().getExtras(); 
		// The "mode" extra is required here; 1 shows the single-player score bar, any other value
		// shows the two-player bar.
		gameMode = extras.getInt("mode"); 

		// display scorebar for single mode and hide to multi mode
		if (gameMode == 1) {
			viewSingleMode.setVisibility(View.VISIBLE);
			viewMultiMode.setVisibility(View.INVISIBLE);
		} else {
			viewSingleMode.setVisibility(View.INVISIBLE);
			viewMultiMode.setVisibility(View.VISIBLE);
		}
		// calculate card image width
		int w = state.deviceWidthInPx;
		int h = state.deviceHeightInPx;
		float density = state.deviceDensity;

		// Converts pixels to dp and reserves margins, the top bar, the ad height when not
		// purchased and the ribbon, then picks the smaller of a quarter of the width and a fifth
		// of the height. Example at 1080x1920 px, density 3, ads on: w = 360-20 = 340, k = 85; h =
		// 640-20-52-50-25 = 493, h/5 = 98; 98 < 85 is false, so the card is 85 dp = 255 px.
		w = (int)(w/density) - 20; // screen width in DP minus 20 (left/right/padding)
		h = (int)(h/density) - 20 - 52 - (state.purchased? 0: 50) - 25; // screen height in DP minus ( 20 + topbar42+buffer10  + ad50 + winningScreenRibonWidth+buffer/2 )
		int k = w/4 ; // 4 columns

		if (h/5 < k) cardWidthInPX = (int)((h/5)*density);				
		else 				cardWidthInPX = (int)(k*density);
		
		firstStartOfThisActivity = true;
		// Must run after the views are looked up, because it writes to the chronometer, flip
		// counter and player indicators.
		resetParams();		

		// The adapter builds every card invisible; `dealCards` later reveals them.
		gridCards.setAdapter(new GridCardsAdapter(this.getApplicationContext()));

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.ad);
		// Ads are requested only when not purchased; otherwise the view is removed from layout
		// with GONE.
		if (!state.purchased){
			mAdView.setAdListener(new MyAdListener());
			AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice("F31D82D593EEE4D8AD08A0A395F7419D");
			mAdView.loadAd(adRequest);
		}else{
			mAdView.setVisibility(View.GONE);
		}
		
		// -----------------------------------------------------------------------------------------------
		// ------------------------------------ M A I N   LISTENERS --------------------------------------
		// -----------------------------------------------------------------------------------------------
		gridCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// start the chronometer
				if (!gameStarted){
					chMeter.setBase(SystemClock.elapsedRealtime());
					chMeter.start();
					gameStarted=true;
				}		

				// Accepts a tap only if it is not the same card tapped again as the first of the
				// pair, the card is still shown (not matched away or not yet dealt), and fewer
				// than two cards are up.
				if (!((flippedCards==1) && (position ==Pair[0])) && (gridCards.getChildAt(position).getVisibility() !=View.INVISIBLE) && (flippedCards<2)){

					ViewGroup container = (ViewGroup) v.findViewById(R.id.card_container); 			
					final ViewSwitcher viewSwitcher = new ViewSwitcher(container);
					viewSwitcher.swap();	//show front
					flippedCards++; 	//count selected cards
					if (flippedCards==1){
						viewSwitcher1 = viewSwitcher;	// Save the flipped viewSwitcher to local var1
						Pair[0]=position;				// Save the flipped card position to local array
					}else{
						viewSwitcher2 = viewSwitcher;	// Save the flipped viewSwitcher to local var2
						Pair[1]=position;				// Save the flipped card position to local array
						// A flip is counted per pair of cards turned, not per card.
						flipsCount++;					// count the number of flips
						txtFlips.setText(String.valueOf(flipsCount));
					}

					// start of match or no match block (check both previously opened pictures)
					if (flippedCards==2){
						// Two cards match when the picture URLs at both positions are equal.
						if (pictureCollection.gamePictUrls[Pair[0]].equals(pictureCollection.gamePictUrls[Pair[1]])){

							// A match keeps the same player's turn; `flippedCards` stays 2 for 900
							// ms so no third card can be turned before the pair disappears.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (gridCards == null) return;	// the board was left meanwhile
									// hide both opened pictures
									gridCards.getChildAt(Pair[0]).setVisibility(View.INVISIBLE);
									gridCards.getChildAt(Pair[1]).setVisibility(View.INVISIBLE);
									flippedCards=0;	// resets the flipped pictures count
									foundPairs++;	// increase number of found picture pairs
									//for 2 player mode
									if (playersTurn == 1) pairsP1++; else pairsP2++;
									txtMultiScoreP1.setText(String.valueOf(pairsP1));
									txtMultiScoreP2.setText(String.valueOf(pairsP2));

									// is the game finished?
									if (foundPairs == state.pictCount){ 
										chMeter.stop();
										if (gameMode == 1)			// Single player mode
											showWinningScreen();	// congratulate - winning screen : Single player mode
										else						// Multi player mode 
											showWinningScreenMulti();									
									}
								}							
							},900); // milliseconds allow for animation and to see the pair
										
						}else{ // not matched 2 different flips
							// A mismatch locks input for 1300 ms, turns both cards back, and only
							// 300 ms later resets `flippedCards`, so taps are ignored for about
							// 1.6 s in total.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									viewSwitcher1.swap();	//flip back 1st card
									viewSwitcher2.swap();	//flip back 2nd card

									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											flippedCards=0; 
										}
									},300); // after switching cards we can click again 300ms

									switchPlayers();
								}
							},1300); // milliseconds allow for animation and to see the 2 uncatched flips
						}	// Picture Matching END 		
					}
				}
			}
		});

		// ----------------------------------------------------------------
		// events for chronometer
		chMeter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer cArg) {
				// Computed from the chronometer base set on the first tap and formatted as minutes
				// and two-digit seconds, for example 75000 ms shows "1:15".
				newTime = SystemClock.elapsedRealtime() - cArg.getBase();
				cArg.setText( DateFormat.format("m:ss", newTime));
			}
		});
		// ----------------------------------------------------------------
		// event for ribbon - about screen
		ribbon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ActAbout.class);
				startActivity(intent);
			}
		});

	}

	// ------------------------------------------------------------------- methods ----------------------
	/*
	 * reset parameters
	 */
	private void resetParams(){
		gameStarted = false;
		newTime = 0;
		flipsCount = 0;
		foundPairs = 0;

		chMeter.setText("0:00");
		txtFlips.setText("0");
		pairsP1 = 0;
		pairsP2 = 0;
		// `playerStarts` is also saved by the two-player winner screen, which makes the starter
		// alternate from game to game.
		playerStarts = getStartsPlayer(); 
		playersTurn = playerStarts;
		highlightPlayer();
	}
	/*
	 * method fired by dealing cards animation(static delay)
	 */
	private void dealCards(int addTime){
		// Reveals cards one by one, 50 ms apart after a 500 ms pause, so card 0 appears at 550 ms
		// and card 3 at 700 ms.
		for (int i=0;i<gridCards.getCount(); i++){
			final int j=i;
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Guards against the board having been destroyed before the reveal fires.
					if (gridCards != null) gridCards.getChildAt(j).setVisibility(View.VISIBLE);
				}
			},(i+1)*50 + 500); // milliseconds delayed by position
		}
	}

	/*
	 * player switcher for 2 player mode
	 */
	private void switchPlayers(){
		// Called only after a mismatch; any value other than 1 becomes 1.
		if (playersTurn == 1) playersTurn = 2; else playersTurn =1;
		highlightPlayer();
	}
	/*
	 * player indicator
	 */
	private void highlightPlayer(){
		// Tablet and large screens use the tablet-sized indicator images; the current player's
		// indicator is colored and the other is off.
		if ((state.isTablet == true) || (state.isLarge == true)){
			if (playersTurn == 1){
				imgPlayer1.setImageResource(R.drawable.player_indicator_blue_tablet);
				imgPlayer2.setImageResource(R.drawable.player_indicator_off_tablet);
			}else{
				imgPlayer1.setImageResource(R.drawable.player_indicator_off_tablet);
				imgPlayer2.setImageResource(R.drawable.player_indicator_orange_tablet);
			}
		}else{
			if (playersTurn == 1){
				imgPlayer1.setImageResource(R.drawable.player_indicator_blue);
				imgPlayer2.setImageResource(R.drawable.player_indicator_off);
			}else{
				imgPlayer1.setImageResource(R.drawable.player_indicator_off);
				imgPlayer2.setImageResource(R.drawable.player_indicator_orange);
			}
		}	
	}
	/*
	 * define starts player
	 */
	private int getStartsPlayer(){
		SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE);
		int i = settings.getInt("playerStart", 0);
		// With no stored value the starter is chosen at random as 1 or 2; otherwise it is the
		// opposite of the stored starter, so a stored 1 gives 2 and any other value gives 1.
		if (i == 0){
			i = new Random().nextInt(2) + 1;
		}else{
			if (i == 1) i = 2; else i = 1;			
		}
		return i;
	}
	/*
	 * functions to keep track of heap/memory allocation
	 */
	public static void logHeap(Class<? extends ActPlayBoard> clazz) {

		// Native heap sizes are divided by 1024*1024 to get megabytes with two decimals.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / (new Double(1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize()) / (1048576.0);
		Double free = new Double(Debug.getNativeHeapFreeSize()) / (1048576.0);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d("INSTA", "debug. =================================");
		Log.d("INSTA", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.myapp.android.", "") + "]");
		// The Runtime values are divided as longs before conversion, so they are whole megabytes
		// shown with ".00", for example 5.7 MB prints as 5.00.
		Log.d("INSTA", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) + "MB free)");
	} 
	/*
	 * dialog single mode winning screen
	 */
	private void showWinningScreen(){

		SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE); 
		// A stored 0 means no record yet, for flips as well as for time.
		int bestFlipsCount = settings.getInt("flipsCount", 0);
		long bestTime = settings.getLong("time", 0);
		int gameCount = settings.getInt("gameCount", 0);

		// keep records only when at least the default number of pictures was played
		if ((state.pictCount) >= state.DEF_PICT_COUNT){

			SharedPreferences.Editor editor = settings.edit();

			// Each best is replaced only by a lower value or when none exists; for example a best
			// of 14 and a new 12 stores 12.
			if ((flipsCount < bestFlipsCount) || (bestFlipsCount==0)) editor.putInt("flipsCount", flipsCount);
			if ((newTime < bestTime) || (bestTime==0)) editor.putLong("time", newTime);
			editor.putInt("gameCount", gameCount + 1);
			// Commit the edits!
			editor.commit();
		}

		// prepare the dialog box
		LayoutInflater li = getLayoutInflater();
		View winView = li.inflate(R.layout.winner_screen, null);

		// grab the layout here to append the view
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.lay_playBoard);

		LinearLayout topScoreArea = (LinearLayout) winView.findViewById(R.id.topScoreArea);
		TextView txtBestFlips = (TextView) winView.findViewById(R.id.txtBestFlips);
		TextView txtNewFlips = (TextView) winView.findViewById(R.id.txtNewFlips);
		TextView txtBestTime = (TextView) winView.findViewById(R.id.txtBestTime);
		TextView txtNewTime = (TextView) winView.findViewById(R.id.txtNewTime);
		TextView txtScore = (TextView) winView.findViewById(R.id.txtScore);
		TextView txtTopScore = (TextView) winView.findViewById(R.id.txtTopScore);

		txtNewTime.setTypeface(state.fontCapitals);
		txtNewFlips.setTypeface(state.fontCapitals);
		txtBestTime.setTypeface(state.fontCapitals);
		txtBestFlips.setTypeface(state.fontCapitals);
		txtScore.setTypeface(state.fontCapitals);
		txtTopScore.setTypeface(state.fontCapitals);

		btnPlayAgain = (ImageButton) winView.findViewById(R.id.btnPlayAgain);
		btnPlayAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAgain();
			}
		});

		// Shows the best values as read before this game's update, so the screen compares the new
		// result with the previous record; an empty best is shown as blank.
		txtBestFlips.setText(bestFlipsCount > 0? String.valueOf(bestFlipsCount):"");
		txtNewFlips.setText(String.valueOf(flipsCount));
		txtBestTime.setText(bestTime > 0 ? String.valueOf(DateFormat.format("m:ss", bestTime)):"");
		txtNewTime.setText(String.valueOf(DateFormat.format("m:ss", newTime)));
		// With no previous best time, the whole top score area is hidden.
		if (bestTime == 0) topScoreArea.setVisibility(View.INVISIBLE);

		// The overlay is added on top of the board layout, and the ad is raised above it so it
		// stays visible.
		rl.addView(winView);
		mAdView.bringToFront();
	}
	/*
	 * dialog multi mode winning screen
	 */
	private void showWinningScreenMulti(){

		SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE); 
		int gameCount = settings.getInt("gameCount", 0);		

		// prepare the dialog box
		LayoutInflater li = getLayoutInflater();

		View winView = li.inflate(R.layout.winner_screen_2p, null);

		// grab the layout here to append the view
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.lay_playBoard);

		TextView txtScoreP1 = (TextView) winView.findViewById(R.id.txtScoreP1);
		TextView txtScoreP2 = (TextView) winView.findViewById(R.id.txtScoreP2);
		TextView txtWinsP1 = (TextView) winView.findViewById(R.id.txtWinsP1);
		TextView txtWinsP2 = (TextView) winView.findViewById(R.id.txtWinsP2);
		TextView txtTotalScoreP1 = (TextView) winView.findViewById(R.id.txtTotalScoreP1);
		TextView txtTotalScoreP2 = (TextView) winView.findViewById(R.id.txtTotalScoreP2);
		ImageView imgPWins = (ImageView) winView.findViewById(R.id.imgPwins);

		txtScoreP1.setTypeface(state.fontCapitals);
		txtScoreP2.setTypeface(state.fontCapitals);
		txtWinsP1.setTypeface(state.fontCapitals);
		txtWinsP2.setTypeface(state.fontCapitals);
		txtTotalScoreP1.setTypeface(state.fontCapitals);
		txtTotalScoreP2.setTypeface(state.fontCapitals);

		btnPlayAgain = (ImageButton) winView.findViewById(R.id.btnPlayAgain);
		btnPlayAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAgain();
			}
		});

		// A pending reset flag clears the accumulated two-player tallies once, before this game is
		// counted.
		if (state.scoreTemporaryReseted == true){
			state.p1wins = 0;
			state.p2wins = 0;
			state.p1totalScore = 0;
			state.p2totalScore = 0;
			state.scoreTemporaryReseted = false;
		}

		// More pairs wins; a tie counts as a win for both players and shows the neutral winner
		// image.
		if (pairsP1>pairsP2){
			state.p1wins++;
			imgPWins.setImageResource(state.isTablet? R.drawable.winner_blue_tablet : R.drawable.winner_blue);
			txtScoreP1.setTextColor(0xFF00C3FB);				
		}else{
			if (pairsP1<pairsP2){
				state.p2wins++;
				imgPWins.setImageResource(state.isTablet? R.drawable.winner_orange_tablet :R.drawable.winner_orange);
				txtScoreP2.setTextColor(0xFFFFA200);
			}else{
				state.p1wins++;
				state.p2wins++;
				imgPWins.setImageResource(state.isTablet? R.drawable.winner_off_tablet : R.drawable.winner_off);
			}
		}

		// Totals accumulate pairs over games, for example 6-4 after earlier totals of 10-12 gives
		// 16-16.
		state.p1totalScore += pairsP1;
		state.p2totalScore += pairsP2;

		// write all to prefs

		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("p1wins", state.p1wins);
		editor.putInt("p2wins", state.p2wins);
		editor.putInt("p1totalScore", state.p1totalScore);
		editor.putInt("p2totalScore", state.p2totalScore);
		// Stores who started this game, so `getStartsPlayer` picks the other player next time.
		editor.putInt("playerStart", playerStarts);
		editor.putInt("gameCount", gameCount + 1);
		// Commit the edits!
		editor.commit();

		txtScoreP1.setText(String.valueOf(pairsP1));
		txtScoreP2.setText(String.valueOf(pairsP2));
		txtWinsP1.setText(String.valueOf(state.p1wins));
		txtWinsP2.setText(String.valueOf(state.p2wins));
		txtTotalScoreP1.setText(String.valueOf(state.p1totalScore));
		txtTotalScoreP2.setText(String.valueOf(state.p2totalScore));

		// The leader in wins and in total score is highlighted in that player's color; equal
		// values keep the layout's default color.
		if (state.p1wins > state.p2wins) 			txtWinsP1.setTextColor(0xFF00C3FB); 
		else if (state.p1wins < state.p2wins)		txtWinsP2.setTextColor(0xFFFFA200);
		if (state.p1totalScore > state.p2totalScore)txtTotalScoreP1.setTextColor(0xFF00C3FB); 
		else if (state.p1totalScore < state.p2totalScore) txtTotalScoreP2.setTextColor(0xFFFFA200);				

		rl.addView(winView);
		mAdView.bringToFront();
	}


	/*
	 * Start again listeners
	 */
	private void playAgain(){
		// Closing the board returns to the previous screen, where a new game can be started.
		finish();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	// Grid view adapter for the CARDS
	//----------------------------------------------------------------------------------------------------------------------------------------------------------

	private class GridCardsAdapter extends BaseAdapter {      
		/**
		 * Uses the activity's inflater; the constructor's Context argument is ignored.
		 */
		private LayoutInflater li = getLayoutInflater();

		public GridCardsAdapter(Context c){}

		@Override
		public int getCount(){return state.cardsCount();}

		@Override
		public Object getItem(int position){return null;}

		@Override
		public long getItemId(int position){	return position;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mCardView;
			ImageView imgCard;

			// Always inflates a new card view rather than reusing `convertView`, so each position
			// keeps its own view and visibility.
			mCardView = li.inflate(R.layout.itm_card, null);
			// Cards are square, sized from the width computed in `onCreate`.
			mCardView.setLayoutParams(new AbsListView.LayoutParams(cardWidthInPX,cardWidthInPX));
			imgCard = (ImageView)mCardView.findViewById(R.id.imgCard);

			try {
				// Looks up the picture drawable by the URL at this position; if the lookup throws,
				// the trace is printed and the card keeps no picture.
				imgCard.setImageDrawable(pictureCollection.drawableMap.get(pictureCollection.gamePictUrls[position]));
			} catch (Exception e) {e.printStackTrace();}

			// Starts hidden, so the dealing animation in `dealCards` can reveal it.
			mCardView.setVisibility(View.INVISIBLE);
			return mCardView;
		}
	}
	//--------------------------------------------------------------------------------------------------------
	// listener for AdListener
	private class MyAdListener implements AdListener{

		/**
		 * Every ad callback is left empty; the listener only satisfies the AdView API.
		 */
		@Override
		public void onDismissScreen(Ad arg0) {}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}

		@Override
		public void onLeaveApplication(Ad arg0) {}

		@Override
		public void onPresentScreen(Ad arg0) {}

		@Override
		public void onReceiveAd(Ad arg0) {}
		
	}

}
