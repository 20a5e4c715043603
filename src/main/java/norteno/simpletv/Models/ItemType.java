/*
 * Item kinds; the JSON "type" string must match one name exactly.
 */
package norteno.simpletv.Models;

public enum ItemType {
    SIMPLE, ADVERTISING, HTML, VIDEO
}
