/*
 * Command-line helper that writes the channel file app/channel under a QkdVideo project root found
 * from the working directory. Each argument is turned into inclusive integer ranges, and every
 * number in each range is written on its own line. No arguments give the single range 1–1, any
 * argument equal to originalChannel leaves the file untouched, one argument is parsed as
 * comma-separated numbers or a-b ranges, and two or more arguments give 1–2.
 */
package com.selvirel.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class ChannelHelper {

    /*
     * 生成渠道文件
     *생성 채널 파일
     */
    public static void generateChannelFile(String[] args) {
        // If the working directory contains QkdVideo, the path is cut at its last occurrence.
        // Example: /w/QkdVideo/app becomes /w/, and then /w/QkdVideo/app/channel. Otherwise the
        // project is assumed to sit inside the working directory.
        String path = new File("").getAbsolutePath();
        // pc 端路径 linux 端路径
        //PC 측 경로 linux 측 경로
        if (path.contains("QkdVideo")) {
            path = path.substring(0, path.lastIndexOf("QkdVideo"));
        } else {
            path = path + File.separator;
        }
        System.out.println("@@@@@@@@@--" + path);
        path = path + "QkdVideo" + File.separator + "app" + File.separator + "channel";
        System.out.println("########--" + path);
        try {
            File channelFile = new File(path);
            List<ChannelModel> list = new ArrayList<>();
            if (args.length == 0) {
                list = getDefaultChannels();
            } else if (containsOriginalChannel(args)) {
                return;
            } else {
                list = parseChannels(args);
            }
            // FileWriter truncates any existing file, so an empty channel list leaves an empty
            // file.
            FileWriter writer = new FileWriter(channelFile);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            String lineSeparator = System.getProperty("line.separator");

            bufferedWriter.write("");
            bufferedWriter.flush();

            // Separators go only between numbers and between ranges, so there is no trailing line
            // break. Example: ranges 1-3 and 5 give 1, 2, 3 and 5 on four lines. A range with
            // start above end writes no numbers but still gets the separator before it.
            for (int i = 0, m = list.size(); i < m; i++) {
                ChannelModel model = list.get(i);
                if (i != 0) {
                    bufferedWriter.write(lineSeparator);
                }
                for (int len = model.getStart(); len <= model.getEnd(); len++) {
                    bufferedWriter.write(len + "");
                    if (len != model.getEnd()) {
                        bufferedWriter.write(lineSeparator);
                    }
                }
            }
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            // Parse and I/O errors, including NumberFormatException from parseChannels, are
            // printed here rather than thrown.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static boolean containsOriginalChannel(String[] args) {
        boolean contains = false;
        for (String arg : args) {
            // Case-sensitive exact match; one such argument anywhere is enough.
            if (arg.equals("originalChannel")) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public static List<ChannelModel> getDefaultChannels() {
        List<ChannelModel> channelModels = new ArrayList<>();
        channelModels.add(ChannelModel.create(1, 1));
        return channelModels;
    }

    /**
     * Example: "1-3,7" gives ranges 1–3 and 7–7. Integer.valueOf throws on non-numeric parts, and
     * a null or empty single argument yields an empty list.
     */
    public static List<ChannelModel> parseChannels(String[] args) {
        List<ChannelModel> channelModels = new ArrayList<>();
        if (args.length == 1) {
            String[] channels;
            if (args[0] != null && !args[0].isEmpty()) {
                channels = args[0].split(",");
                for (String channel : channels) {
                    if (channel.contains("-")) {
                        String[] pos = channel.split("-");
                        ChannelModel model = ChannelModel.create(Integer.valueOf(pos[0]), Integer.valueOf(pos[1]));
                        channelModels.add(model);
                    } else {
                        channelModels.add(ChannelModel.create(Integer.valueOf(channel), Integer.valueOf(channel)));
                    }
                }
            }
        } else {
            channelModels.add(ChannelModel.create(1, 2));
        }
        return channelModels;
    }

    /**
     * Inclusive start-to-end range with no check that start is not above end.
     */
    public static class ChannelModel {

        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public static ChannelModel create(int start, int end) {
            ChannelModel model = new ChannelModel();
            model.setStart(start);
            model.setEnd(end);
            return model;
        }
    }

}
