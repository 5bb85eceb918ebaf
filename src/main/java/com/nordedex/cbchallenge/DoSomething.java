/*
 * Turns a posted score message into a leaderboard challenge. It reads the MyObject carried in
 * msg.obj and builds a compact stats string and a share text from its fields. It then launches the
 * challenge screen with the current game configuration.
 */
package com.nordedex.cbchallenge;

import android.os.Handler;
import android.os.Message;

import com.torletor.leaderboard2.core.CustomLeaderBoard;
import com.torletor.leaderboard2.core.MoiGameConfig;

class DoSomething extends Handler{

    @Override
    public void handleMessage(Message msg){

        // msg.obj must hold a MyObject; any other payload throws ClassCastException here.
        MyObject o = (MyObject) msg.obj;
        int _nScore = o._nScore;
        int _leaderboard_name = o._leaderboard_name;
        int _m_curScore = o._m_curScore;
        int _m_numBalls = o._m_numBalls;
        int _totalBonusRuns = o._totalBonusRuns;
        int _dailyBonusRuns = o._dailyBonusRuns;
        int _m_minutsTaken = o._m_minutsTaken;
        String ver = o.version;
        int _m_wicket = o._m_wicket;
        int _errorCount = o._errorCount;
        
        // Example: version 1.2, score 45, 30 balls, bonuses 5 and 2, 3 minutes, 1 wicket and 0
        // errors give V1.2_45_30_5_2_3_1_0.
        String bkStr = String.format("V%s_%d_%d_%d_%d_%d_%d_%d",ver,_m_curScore,_m_numBalls,_totalBonusRuns,_dailyBonusRuns,_m_minutsTaken,_m_wicket,_errorCount);
        String txt_scorePost = "";
		// Only leaderboard values 0 and 1 get a share text; any other value posts an empty one.
		if(_leaderboard_name == 0){
			txt_scorePost = String.format("I just scored %d points in The Quick Play of Acme Bat Arena! Can you beat this?", _nScore);
		} else if(_leaderboard_name == 1){
			txt_scorePost = String.format("I just scored %d points in The Tournament of Acme Bat Arena! Can you beat this?", _nScore);
		}
        CustomLeaderBoard.launchChallengeAct(MainActivity.getContext(), MoiGameConfig.curr_gameName, MoiGameConfig.curr_gameId, MoiGameConfig.developerid, _nScore, "DEFAULT", txt_scorePost, bkStr);
    }
}
