/*
 * Builds one DAO for each of the seven entity types from the configs a DaoMaster registered. Each
 * shared config is cloned before its identity scope is set, so the session sets up its own scope
 * and leaves the master's map unchanged. The clones are kept in fields so clear() can reach every
 * cache. Each DAO is then registered under its entity class. This lets the base session's generic
 * entity calls find the right DAO.
 */
package com.zenvalin.magazine.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Top level API for DAO.
*/
public class DaoSession extends AbstractDaoSession {
    /**
     * Copies owned by this session; they are kept so clear() can reach each identity scope.
     */
    private final DaoConfig annotationDaoConfig;
    private final DaoConfig articleDaoConfig;
    private final DaoConfig assetDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig pageDaoConfig;
    /**
     * Each DAO is created once in the constructor, and its getter returns that same instance.
     */
    private final AnnotationDao annotationDao;
    private final ArticleDao articleDao;
    private final AssetDao assetDao;
    private final BookmarkDao bookmarkDao;
    private final CategoryDao categoryDao;
    private final NoteDao noteDao;
    private final PageDao pageDao;
    
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                  daoConfigMap) {
        super(db);
        // If DaoMaster did not register this class, get returns null and clone throws a
        // NullPointerException, so this class and DaoMaster must list the same DAOs.
        annotationDaoConfig = daoConfigMap.get(AnnotationDao.class).clone();
        // Set before the DAO below is built from this config.
        annotationDaoConfig.initIdentityScope(type);
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);
        assetDaoConfig = daoConfigMap.get(AssetDao.class).clone();
        assetDaoConfig.initIdentityScope(type);
        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);
        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);
        pageDaoConfig = daoConfigMap.get(PageDao.class).clone();
        pageDaoConfig.initIdentityScope(type);
        annotationDao = new AnnotationDao(annotationDaoConfig, this);
        articleDao = new ArticleDao(articleDaoConfig, this);
        assetDao = new AssetDao(assetDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        pageDao = new PageDao(pageDaoConfig, this);
        // Maps each entity class to its DAO, so a generic session call such as insert(entity) is
        // sent to the DAO for that entity's class.
        registerDao(Annotation.class, annotationDao);
        registerDao(Article.class, articleDao);
        registerDao(Asset.class, assetDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(Category.class, categoryDao);
        registerDao(Note.class, noteDao);
        registerDao(Page.class, pageDao);
    }
    
    /**
     * Empties the entity cache of each DAO, so the next loads read fresh objects from the
     * database. Rows in the database are not changed.
     */
    public void clear() {
        annotationDaoConfig.clearIdentityScope();
        articleDaoConfig.clearIdentityScope();
        assetDaoConfig.clearIdentityScope();
        bookmarkDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        pageDaoConfig.clearIdentityScope();
    }
    
    public AnnotationDao getAnnotationDao() {
        return annotationDao;
    }
    
    public ArticleDao getArticleDao() {
        return articleDao;
    }
    
    public AssetDao getAssetDao() {
        return assetDao;
    }
    
    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }
    
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }
    
    public NoteDao getNoteDao() {
        return noteDao;
    }
    
    public PageDao getPageDao() {
        return pageDao;
    }
    
}
