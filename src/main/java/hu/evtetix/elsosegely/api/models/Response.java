/*
 * Empty base type that the API response models extend.
 */
package hu.evtetix.elsosegely.api.models;

public class Response {
}
