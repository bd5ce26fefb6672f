/*
 * Plain data holders for a category of videos, each category keeping its videos in a list. Video
 * defines value equality over its three strings, so lists and hash sets match separate copies with
 * the same fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

public class CategoryModels {

    public static class Category {
        public String id;
        public String name;
        public String thumb;
        public int total;
        public ArrayList<Video> videos;

        public static class Video {
            public String name;
            public String vName;
            public String thumb;

            public Video() {
            }

            public Video(String name, String vName, String thumb) {
                this.name = name;
                this.vName = vName;
                this.thumb = thumb;
            }

            @Override
            public boolean equals(Object o) {
                // Any non-Video, null included, is unequal.
                if (!(o instanceof Video)) {
                    return false;
                }
                Video other = (Video) o;
                // Objects.equals treats two nulls as equal, so videos with the same missing fields
                // match.
                return Objects.equals(name, other.name) && Objects.equals(vName, other.vName)
                        && Objects.equals(thumb, other.thumb);
            }

            @Override
            public int hashCode() {
                // Hashes exactly the fields equals compares, so equal videos land in the same hash
                // bucket.
                return Objects.hash(name, vName, thumb);
            }
        }
    }
}
