package com.nordedex.cbchallenge;

/**
 * A finished innings, as the engine hands it to DoSomething.
 */
public class MyObject {
	int _nScore;
	int _leaderboard_name;
	int _m_curScore;
	int _m_numBalls;
	int _totalBonusRuns;
	int _dailyBonusRuns;
	int _m_minutsTaken;
	String version;
	int _m_wicket;
	int _errorCount;
}
