/*
 * Stores bulletins and converts their attachments through a static queue shared by every instance.
 * Callers add bulletins with setQueue. converImg takes the head and runs allToImg, which calls
 * Office2PDF.convert under configured directories; on a non-null result it writes the output into
 * the bulletin's attachmentFiles, removes the item and recurses to the next one. A failed item is
 * moved to the tail and the call ends, so later items wait for a later call. The static
 * batchFileUUID marks a conversion in progress, and a call made meanwhile does nothing.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScBulletinBoardDao;
import com.taldatec.visual.cms.entity.ScBulletinBoard;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.Office2PDF;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.beetl.sql.core.engine.PageQuery;
import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: ScBulletinBoardService
 * description: 公告Service
 * </pre>
 */
@Service
@Transactional
public class ScBulletinBoardService extends CoreBaseService<ScBulletinBoard> {

    @Autowired
    private ScBulletinBoardDao scBulletinBoardDao;

    @Autowired
    Environment env;

    /**
     * The queue is static and unbounded by default, so put never waits for space and items are
     * shared across service instances.
     */
    public static LinkedBlockingQueue<ScBulletinBoard> queue = new LinkedBlockingQueue<>();

    /**
     * Holds the attachment id of the item being converted, and null means idle.
     */
    private static String batchFileUUID = null;

    /**
     * 公告列表查询
     */
    public PageQuery<ScBulletinBoard> queryByCondition(PageQuery query) {
        PageQuery ret = scBulletinBoardDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelScBulletinBoard(List<Long> ids) {
        try {
            scBulletinBoardDao.batchDelScBulletinBoardByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除ScBulletinBoard失败", e);
        }
    }

    public void save2(ScBulletinBoard scBulletinBoard) {
        // A plain DAO insert, without any base class handling.
        scBulletinBoardDao.insert(scBulletinBoard);
    }

    public void setQueue(ScBulletinBoard scBulletinBoard) throws InterruptedException {
        queue.put(scBulletinBoard);
    }

    public void converImg() throws InterruptedException {

        // With an empty queue the method returns at once.
        int i = queue.size();

        if (i > 0) {
            // A non-null marker means another call is still converting, so this call leaves the
            // queue untouched.
            if (batchFileUUID == null) {
                // peek rather than poll: the item stays queued until its conversion succeeds.
                ScBulletinBoard sc = queue.peek();
                String inpath = sc.getAttachmentPath();
                batchFileUUID = sc.getAttachmentId();

                JsonResult r;
                try {
                    r = allToImg(inpath, sc.getAttachmentId());
                } catch (Exception | LinkageError e) {
                    // e.g. an office file where WPS (Jacob) is missing: handled as a failed conversion.
                    e.printStackTrace();
                    r = JsonResult.failMessage(String.valueOf(e.getMessage()));
                }

                // allToImg returns success even when conversion fails, with null data; such an
                // item is put back at the end of the queue.
                if (r.getCode().equals("200") && r.getData() != null) {
                    // 更新到数据库中
                    ScBulletinBoard s = new ScBulletinBoard();
                    s.setId(sc.getId());

                    // r.getData() is null if conversion threw; that case takes the else branch.
                    s.setAttachmentFiles(r.getData().toString());
                    scBulletinBoardDao.updateTemplateById(s);

                    batchFileUUID = null;
                    // The head is removed only after its update is written, then the method
                    // recurses, adding one stack frame for each consecutive success.
                    queue.poll(); //pop
                    this.converImg();
                } else {
                    // 放回队列
                    batchFileUUID = null;
                    // Moves the failed head to the tail: a queue [A, B] where A fails becomes [B,
                    // A], and this call returns without trying B.
                    queue.poll();
                    queue.put(sc);
                }
            }


        }

    }


    public JsonResult<String> allToImg(String inPath, String batchFileUUID) {
        long start = System.currentTimeMillis();
        String f = null;
        String rootPath = env.getProperty("file.bulletin.dir") + File.separator +
                env.getProperty("file.bulletin.img.dir") + File.separator;
        try {
            // 转pdf
            f = Office2PDF.convert(inPath, env.getProperty(Constant.keyFileLocalRoot) + File.separator + rootPath, batchFileUUID);
        } catch (IOException e) {
            e.printStackTrace();
            // This clears only the method parameter, which shadows the static marker; the static
            // field is reset by converImg.
            batchFileUUID = null;
        } catch (PDFException e) {
            e.printStackTrace();
            batchFileUUID = null;
        } catch (PDFSecurityException e) {
            e.printStackTrace();
            batchFileUUID = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            batchFileUUID = null;
        }
        long middle = System.currentTimeMillis();
        System.out.println("office转pdf耗时：" + (middle - start) + " ms");
        System.out.println(f);
        return JsonResult.success(f);
    }

    public ScBulletinBoard queryByType(String type, Long tenantId) {
        // Returns the single bulletin the DAO finds for this type and tenant.
        ScBulletinBoard result = scBulletinBoardDao.queryByType(type, tenantId);
        return result;
    }
}
