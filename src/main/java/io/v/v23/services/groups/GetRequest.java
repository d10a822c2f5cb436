package io.v.v23.services.groups;

/**
 * Says which parts of a group get should return. It has no fields yet: get returns all entries.
 */
public class GetRequest {
}
