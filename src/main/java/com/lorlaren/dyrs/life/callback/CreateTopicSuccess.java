/*
 * Declares no state or behaviour, so its type alone carries meaning.
 */
package com.lorlaren.dyrs.life.callback;

public class CreateTopicSuccess {
}
