// Stand-in for the Hyphenate chat SDK's EMMessageBody (base of a message's content).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
