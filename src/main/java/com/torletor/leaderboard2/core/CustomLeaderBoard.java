/*
 * Static entry points a game calls to hand its identity and scores to the leaderboard library and
 * open its screens. Each method first writes the caller's game name, key, developer id and score
 * into MoiGameConfig's static fields, which the library's screens and MoiNetworkUtils read later,
 * so those writes come before any activity starts or any score is sent. The challenge methods also
 * copy a saved user token from the "initialuser" preferences into MoiUserItem. Screens are started
 * with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
 * non-activity context such as the application context used in most of these methods.
 */
package com.torletor.leaderboard2.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.torletor.leaderboard2.ui.MoiHomeAct;
import com.torletor.leaderboard2.ui.MoiLeaderBoard;
import com.torletor.leaderboard2.ui.MoiLeaderBoardLevel;
import com.torletor.leaderboard2.ui.MoiPlayerRankAct;

public class CustomLeaderBoard {
	
	MoiNetworkUtils nUtilObj=null;
	/**
	 * Any exception while setting the config or starting MoiHomeAct is caught and ignored, so the
	 * method returns normally either way and the caller gets no signal.
	 */
	public static void launchLeaderboard(Context callerContext,String gameName,String app_key,String devId){
		try{
		MoiGameConfig.curr_gameName=gameName;
		MoiGameConfig.curr_gameId=app_key;
		MoiGameConfig.developerid=devId;
		
		Intent mainIntent = new Intent(callerContext, MoiHomeAct.class);
		// SINGLE_TOP keeps a repeated call from stacking a second MoiHomeAct when one is already
		// at the top of the task.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		callerContext.getApplicationContext().startActivity(mainIntent);
		}
		catch (Exception e) {

		}
	}
	
	/**
	 * Same as launchLeaderboard but also stores score in MoiGameConfig.userScore before opening
	 * MoiHomeAct; nothing is sent over the network here.
	 */
	public static void submitScore(Context callercontext, String gameName,
			String app_key, String devId, long score){
		try{
			MoiGameConfig.curr_gameName=gameName;
			MoiGameConfig.curr_gameId=app_key;
			MoiGameConfig.userScore=score;
			MoiGameConfig.developerid=devId;
			Intent mainIntent = new Intent(callercontext,
				MoiHomeAct.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			callercontext.getApplicationContext().startActivity(mainIntent);
			
		}
		catch(Exception e){
			
		}
		
	}
	/**
	 * Sends the score without opening any screen; the token is copied into MoiUserItem before
	 * sendGameScore runs.
	 */
	public static void submitUpdatedScore(Context callercontext, String gameName,
			String app_key, String devId, long score){
		try{
			MoiGameConfig.curr_gameName=gameName;
			MoiGameConfig.curr_gameId=app_key;
			MoiGameConfig.userScore=score;
			MoiGameConfig.developerid=devId;
			SharedPreferences prefs = callercontext.getSharedPreferences(
					"initialuser", Context.MODE_PRIVATE);
			// Because of the contains check the fallback string is never returned; when the key is
			// absent, localserver_usertoken keeps whatever value it already had.
			if (prefs.contains("usertoken")) {
				 MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
			}
			
			MoiNetworkUtils.sendGameScore(score);
			
			
		}
		catch(Exception e){
			
		}
		
	}
	
	public static void launchChallengeAct(Context callerContext,String gameName,String app_key,String devId,
			long score,String gamelevel,String fbPost,String extra_param)
	{
		try{
		MoiGameConfig.extraParam=extra_param;
		MoiGameConfig.moi_fbhead = fbPost;
		MoiGameConfig.moi_fbscore = score;
		Boolean show_list = false;

		MoiGameConfig.curr_gameName = gameName;
		MoiGameConfig.curr_gameId = app_key;
		MoiGameConfig.lb_game_level=gamelevel;


		// Compared against the last stored userScore. Example: stored 100, score 150 sets
		// show_list and stores 150; score 100 returns; score 80 leaves 100 stored and opens
		// nothing.
		if (score > MoiGameConfig.userScore) {
			show_list = true;
			MoiGameConfig.userScore = score;
		} else if (score == MoiGameConfig.userScore) {
			// An equal score ends the method here, after the game and Facebook fields are already
			// written but before developerid and the token are updated.
			return;
		} else {
			show_list = false;
		}
		MoiGameConfig.developerid=devId;

		SharedPreferences prefs = callerContext.getSharedPreferences(
				"initialuser", Context.MODE_PRIVATE);
		if (prefs.contains("usertoken")) {
			 MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
		}
		
		// A lower score still updates developerid and the token but starts no screen.
		if(show_list){
		Intent mainIntent = new Intent(callerContext, MoiPlayerRankAct.class);
		mainIntent.putExtra("showlist", show_list);
		mainIntent.putExtra("pastscore", score);
		mainIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		callerContext.getApplicationContext().startActivity(mainIntent);
		}
		}catch (Exception e)
		{

		}
	}
	
	/**
	 * Same comparison as launchChallengeAct, but instead of opening MoiPlayerRankAct it sends the
	 * score over the network and shows a toast.
	 */
	public static void launchChallengeActWithoutPopup(Context callerContext,String gameName,String app_key,String devId,
			long score,String gamelevel,String fbPost,String extra_param)
	{
		try{
		MoiGameConfig.extraParam=extra_param;
		MoiGameConfig.moi_fbhead = fbPost;
		MoiGameConfig.moi_fbscore = score;
		Boolean show_list = false;

		MoiGameConfig.curr_gameName = gameName;
		MoiGameConfig.curr_gameId = app_key;
		MoiGameConfig.lb_game_level=gamelevel;


		// A lower score is still sent; only userScore stays unchanged. Example: stored 150, score
		// 120 sends 120 and keeps 150.
		if (score > MoiGameConfig.userScore) {
			show_list = true;
			MoiGameConfig.userScore = score;
		} else if (score == MoiGameConfig.userScore) {
			Toast.makeText(callerContext,
					"Your score submitted", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			show_list = false;
		}
		MoiGameConfig.developerid=devId;

		SharedPreferences prefs = callerContext.getSharedPreferences(
				"initialuser", Context.MODE_PRIVATE);
		if (prefs.contains("usertoken")) {
			 MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
		}
		
			// callerContext must be an Activity; any other Context makes this cast throw, the
			// catch swallows it, and no score is sent and no toast shows.
			MoiNetworkUtils.getInstance((Activity)(callerContext),null);
			MoiNetworkUtils.sendGameScore(score);
			Toast.makeText(callerContext,
					"Your score submitted", Toast.LENGTH_LONG)
					.show();
		
		}catch (Exception e)
		{

		}
	}
	
	/**
	 * Compares against the caller's highScore instead of the stored userScore, and always opens
	 * MoiPlayerRankAct, telling it through "showlist" whether the score beat the high.
	 */
	public static void launchChallengeActHigh(Context callerContext, String gameName, String app_key, String devId,
		long score,long highScore, String gamelevel, String fbPost, String extra_param)
	{
		try{
		MoiGameConfig.extraParam = extra_param;
		MoiGameConfig.moi_fbhead = fbPost;
		MoiGameConfig.moi_fbscore = score;
		Boolean show_list = false;

		MoiGameConfig.curr_gameName = gameName;
		MoiGameConfig.curr_gameId = app_key;
		MoiGameConfig.lb_game_level = gamelevel;
		MoiGameConfig.usersessionHighScore = highScore;
		// A tie counts as a new high. Example: score 200 with highScore 180 gives showlist true
		// and userScore 200; score 150 gives false and leaves userScore as it was.
		if (score >= highScore) {
			show_list = true;
			MoiGameConfig.userScore = score;
		}

		MoiGameConfig.developerid = devId;

		SharedPreferences prefs = callerContext.getSharedPreferences("initialuser", Context.MODE_PRIVATE);
		if (prefs.contains("usertoken")) {
			MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
		}
			Intent mainIntent = new Intent(callerContext, MoiPlayerRankAct.class);
			mainIntent.putExtra("showlist", show_list);
			mainIntent.putExtra("pastscore", score);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			callerContext.getApplicationContext().startActivity(mainIntent);

		}catch (Exception e)
		{

		}
	}
	
	
	/**
	 * Opens MoiLeaderBoardLevel with ldbid as "singleval" when Moi_hasLevels is set, otherwise
	 * MoiLeaderBoard without ldbid. There is no try block, so exceptions from startActivity reach
	 * the caller.
	 */
	public static void moiLaunchLDB(Context c,String ldbid)
	{
		if(MoiGameConfig.Moi_hasLevels)
		{
			Intent mainIntent = new Intent(c,MoiLeaderBoardLevel.class);
			mainIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("ingame",true);
			mainIntent.putExtra("singleval",ldbid);
			c.startActivity(mainIntent);
		}
		else
		{
			Intent mainIntent = new Intent(c,MoiLeaderBoard.class);
			mainIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("ingame",true);
			c.startActivity(mainIntent);
			
		}
	}
	/**
	 * Same branch as moiLaunchLDB, but no "singleval" extra is passed, so the levels screen
	 * receives no board id.
	 */
	public static void moiLaunchLDBFull(Context c)
	{		
		if(MoiGameConfig.Moi_hasLevels)
		{
			Intent mainIntent = new Intent(c,MoiLeaderBoardLevel.class);
			mainIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("ingame",true);
			c.startActivity(mainIntent);
		}
		else
		{
		Intent mainIntent = new Intent(c,MoiLeaderBoard.class);
		mainIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.putExtra("ingame",true);
		c.startActivity(mainIntent);
		}
	}
	

}
