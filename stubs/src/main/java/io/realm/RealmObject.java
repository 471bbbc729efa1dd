// Stand-in for Realm Java: base class of the stored models.
package io.realm;

public abstract class RealmObject {
}
