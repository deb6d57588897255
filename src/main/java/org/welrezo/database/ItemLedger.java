package org.welrezo.database;

/** A stock ledger entry. The purchase screens only declare fields of this type. */
public class ItemLedger {
}
