// Stand-in for the maker's database library (Database): a type only.
package com.quaralia.database.jdbc.database;

public interface Database {
}
