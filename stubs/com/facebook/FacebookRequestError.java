/*
 * Stand-in for the Facebook SDK's Graph request error; only named as a type by the game.
 */
package com.facebook;

public final class FacebookRequestError {
}
