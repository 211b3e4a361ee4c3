/*
 * Helpers for attachment lists: get a lowercase extension from a file name or URL, pick an icon or
 * thumbnail for it, and open a matching viewer when an item is tapped. Document and text types go
 * to FileDisplayActivity, images and videos go to PhotoPageActivity with a list built by
 * getVideoAndImgData, and any other type shows a toast. The tapped position is turned into an
 * index in that pager list by skipping the non-media entries before it, so the type tests in
 * setFileItemClick and getVideoAndImgData must stay in step.
 */
package com.lorlaren.dyrs.life.pages.work.file;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.pages.work.file.bean.FileBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

public class AttachmentFileUtil {


    /**
     * Returns the text after the last dot, cut at the first '?' and lowercased, or "" for null,
     * empty or dot-free input. Example: "a/photo.JPG?w=100" splits into "a/photo" and "JPG?w=100",
     * the query is cut off leaving "JPG", and "jpg" is returned.
     */
    public static String getMimeType(String url) {
        String type = "";
        if (TextUtils.isEmpty(url)) {
            return type;
        }
        if (!url.contains(".")) {
            return type;
        }
        String[] split = url.split("\\.");
        // String.split drops trailing empty strings, so input made only of dots gives an empty
        // array; this guard returns "" for it.
        if (split.length <= 0) {
            return type;
        }
        type = split[split.length - 1];
        if (!type.contains("?")) {
            return type.toLowerCase();
        } else {
            String[] split1 = type.split("\\?");
            type = split1[0];
        }
        return type.toLowerCase();
    }

    /**
     * Returns the segment just before the last dot, so "report.pdf" gives "report" and "a.b.pdf"
     * gives "b"; null or empty input gives "" and a name without a dot comes back unchanged.
     */
    public static String getFileMainName(String originName) {
        String fileName = originName;
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (fileName.contains(".")) {
            String[] split = fileName.split("\\.");
            if (split.length > 1) {
                fileName = split[split.length - 2];
            }

        }
        return fileName;
    }

    /**
     * @param extensionName type
     * @param path          file
     */
    public static void setFileTypeImg(Context context, ImageView imageView, String extensionName, String path) {

        // extensionName must not be null, since it is lowercased directly. The dwg and video cases
        // keep whatever image the ImageView already shows; image types load path through
        // ImageManager or fall back to the png icon when path is empty; unknown types get the
        // generic file icon.
        switch (extensionName.toLowerCase()) {
            case "ppt":
            case "pptx":
                //ppt
                imageView.setImageResource(R.mipmap.ic_ppt);
                break;

            case "doc":
            case "docx":
                //doc
                imageView.setImageResource(R.mipmap.ic_word);
                break;

            case "xls":
            case "xlsx":
                //xls
                imageView.setImageResource(R.mipmap.ic_xls);
                break;
            case "pdf":
                //pdf
                imageView.setImageResource(R.mipmap.ic_pdf);
                break;
            case "dwg":
                //dwg
                break;
            case "qt":
            case "mp4":
            case "video":
                //video
                break;
            case "md":
            case "txt":
                //txt
                imageView.setImageResource(R.mipmap.ic_txt);
                break;

            case "jpg":
            case "png":
            case "image":
            case "gif":
            case "jpeg":
                //image
                if (TextUtils.isEmpty(path)) {
                    imageView.setImageResource(R.mipmap.ic_png);
                } else {
                    ImageManager.getInstance().showImage(context, path, imageView);
                }
                break;

            default:
                imageView.setImageResource(R.mipmap.ic_file);
                break;

        }
    }

    public static void setFileItemClick(Activity activity, int position, List<FileBean> pictureList) {
        //file
        FileBean fileBean = pictureList.get(position);
        String path = "" + pictureList.get(position).getFile_path();
        // The type comes from the file name, while the viewers load the file path.
        String extension = AttachmentFileUtil.getMimeType(pictureList.get(position).getFile_name());
        if (TextUtils.isEmpty(extension)) {
            extension = "";
        }
        if (TextUtils.isEmpty(extension) && extension.contains("dwg")) {
            extension = "dwg";
        }
        if ("video".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension)) {

        }
        if ("qt".equalsIgnoreCase(extension)) {

        }
        // The result of getMimeType is already lowercase, so these cases match without folding
        // case.
        switch (extension.toLowerCase()) {
            case "ppt":
            case "pptx":
                //ppt 显示
                FileDisplayActivity.openActivity(activity, path, pictureList.get(position).getFile_name());
                break;

            case "doc":
            case "docx":
                //doc 显示
                FileDisplayActivity.openActivity(activity, path, pictureList.get(position).getFile_name());
                break;

            case "xls":
            case "xlsx":
                //xls 显示
                FileDisplayActivity.openActivity(activity, path, pictureList.get(position).getFile_name());
                break;
            case "pdf":
                //pdf 显示
                FileDisplayActivity.openActivity(activity, path, pictureList.get(position).getFile_name());
                break;
            case "dwg":
                //dwg
                break;
            case "md":
            case "txt":
                //txt 显示
                FileDisplayActivity.openActivity(activity, path, pictureList.get(position).getFile_name());
                break;

            // Video types are sent to the photo pager as well, matching the entries
            // getVideoAndImgData adds for them.
            case "image":
            case "video":
            case "mp4":
            case "qt":
            case "jpg":
            case "png":
            case "jpeg":
            case "gif":
                //image
                int index = position;
                // Example: for files [a.pdf, b.jpg, c.doc, d.mp4] and a tap on d.mp4 at position
                // 3, a.pdf and c.doc are not media, so index drops from 3 to 1, which is where
                // d.mp4 sits in the pager list [b.jpg, d.mp4].
                for (int i = 0; i < position; i++) {
                    String morePath = pictureList.get(i).getFile_name();
                    String mp = getMimeType(morePath);
                    if (TextUtils.isEmpty(mp)) {
                        mp = "";
                    }

                    // Video types count here as pager entries, matching the list that is built.
                    if (!("image".equalsIgnoreCase(mp) || "png".equalsIgnoreCase(mp) || "jpg".equalsIgnoreCase(mp) ||
                            "jpeg".equalsIgnoreCase(mp) || "gif".equalsIgnoreCase(mp) ||
                            "video".equalsIgnoreCase(mp) || "mp4".equalsIgnoreCase(mp) ||
                            "qt".equalsIgnoreCase(mp))) {
                        index--;

                    }
                }
                // The pager list is rebuilt from the whole pictureList on every tap, so it always
                // reflects the list's current contents.
                PhotoPageActivity.startActivity(activity, getVideoAndImgData(pictureList), index, false);
                break;
            default:
                // Also reached when getMimeType finds no extension, because the empty string
                // matches no case.
                ToastView.showAutoDismiss(activity, "暂不支持预览该格式的文件");
                break;
        }

    }

    /**
     * Builds the pager list from image and video files, using the file path for the big, small and
     * original fields alike.
     */
    private static List<ImageModel> getVideoAndImgData(List<FileBean> fileList) {
        List<ImageModel> data = new ArrayList<>();
        // Keeps pictureList order and skips non-media files, which is what the index arithmetic in
        // setFileItemClick relies on.
        for (FileBean bean : fileList) {
            String filename = bean.getFile_name();
            String fileType = getMimeType(filename);
            if (TextUtils.isEmpty(fileType)) {
                fileType = "";
            }
            if ("image".equalsIgnoreCase(fileType) || "jpg".equalsIgnoreCase(fileType) ||
                    "png".equalsIgnoreCase(fileType) || "jpeg".equalsIgnoreCase(fileType) ||
                    "gif".equalsIgnoreCase(fileType)) {
                ImageModel model = new ImageModel();
                model.setPath_big(bean.getFile_path());
                model.setPath_small(bean.getFile_path());
                model.setFile_path(bean.getFile_path());
                data.add(model);

            } else if ("video".equalsIgnoreCase(fileType) ||
                    "mp4".equalsIgnoreCase(fileType) ||
                    "qt".equalsIgnoreCase(fileType)) {
                ImageModel model = new ImageModel();
                model.setPath_big(bean.getFile_path());
                model.setPath_small(bean.getFile_path());
                model.setFile_path(bean.getFile_path());
                data.add(model);
            }
        }
        return data;
    }

}
