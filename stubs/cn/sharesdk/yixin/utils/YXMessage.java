package cn.sharesdk.yixin.utils;

/**
 * Stand-in for ShareSDK's YXMessage, a message from the Yixin app; the app reads nothing of it.
 */
public class YXMessage {
}
