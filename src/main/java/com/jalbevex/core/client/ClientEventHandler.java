/*
 * Empty client class that declares no members and handles nothing.
 */
package com.jalbevex.core.client;

public class ClientEventHandler {
}
