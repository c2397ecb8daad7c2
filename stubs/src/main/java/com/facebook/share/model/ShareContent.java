/*
 * Stand-in for Facebook's share service (not rebuilt here): what a share dialog shares.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
