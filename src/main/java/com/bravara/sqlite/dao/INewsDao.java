/*
 * Declares lookup, listing and saving of marked news ids by string id.
 */
package com.bravara.sqlite.dao;

import java.util.List;

public interface INewsDao{
   public String findById(String id);

   public List<String> findNewsList();

   public boolean save(String id);
}
