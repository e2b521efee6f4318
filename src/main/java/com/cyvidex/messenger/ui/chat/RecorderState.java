/*
 * States of the sound recorder screen; the declaration order fixes each constant's ordinal.
 */
package com.cyvidex.messenger.ui.chat;

enum RecorderState {
	INITIAL, RECORDING, PLAYING, WAITING
}
