package io.v.v23.services.tidyable;

/**
 * Client for an object that can tidy up what it keeps. No caller calls a member of it, so it has
 * none here.
 */
public interface TidyableClient {
}
