package com.torletor.leaderboard2.core;

/**
 * A coin pack on sale.
 */
public class MoiCoinItem extends MoiListRows {
	private static final long serialVersionUID = 1L;
}
