/*
 * Maps each value of the nested message-type enum to its lowercase wire name, such as START_GAME
 * to "start_game", by a switch in getString that reads the matching string field.
 */
package com.privinix.pexogramgame;

public class ServerMsgType {
	
    // Server message types
	public enum enumServerMsgType {
		
		NEW_USER,
		SIGN_IN,
		LIST_USERS,
		REQUEST_GAME,
		ACCEPT_GAME,
		START_GAME,
		GAME_DECLINED,
		TURN,
		MESSAGE,
		GAME_END,
		TEXT
    }
        
	/**
	 * getString reads these fields at each call, so a reassigned field changes what it returns.
	 */
	public static String NEW_USER="new_user";
	public static String SIGN_IN="sign_in";
    public static String LIST_USERS="list_users";
    public static String REQUEST_GAME="request_game";
	public static String ACCEPT_GAME="accept_game";
    public static String START_GAME="start_game";
    public static String GAME_DECLINED="game_declined";
    public static String TURN="turn";
    public static String MESSAGE="message";
    public static String GAME_END="game_end";
    public static String TEXT="text";
    
 	
   static public String getString(enumServerMsgType pMsgType)
   {
	   String s="";
	   
	   // A null pMsgType throws NullPointerException here.
	   switch (pMsgType){
	   
	   	// The case label names the enum constant, while the right-hand NEW_USER resolves to the
	   	// String field of this class.
	   	case NEW_USER: s=NEW_USER;
	   					break;
	   	case SIGN_IN: s=SIGN_IN;	
    					break;
	   	case LIST_USERS: s=LIST_USERS;	
						break;
	   	case REQUEST_GAME: s=REQUEST_GAME;	
						break;
	   	case ACCEPT_GAME: s=ACCEPT_GAME;	
						break;
	   	case START_GAME: s=START_GAME;	
						break;
	   	case GAME_DECLINED: s=GAME_DECLINED;	
						break;
	   	case TURN: s=TURN;	
						break;
	   	case MESSAGE: s=MESSAGE;	
						break;
	   	case GAME_END: s=GAME_END;	
						break;
	   	case TEXT: s=TEXT;	
						break;
	   }
	   
	   return s;
   }
}
