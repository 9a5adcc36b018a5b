import java.util.Random;

/**
 * Builds each level's map as a random maze of tile indexes into map.png, indexed [y][x]: 4 is the
 * border, 5 an inner wall, 1 floor and 7 the way down to the next level.
 */
public final class MapGenerator {

    private static final Random random = new Random();

    public static int[][] generate(int w, int h) {
        int[][] map = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                map[y][x] = (x == 0 || y == 0 || x == w - 1 || y == h - 1) ? 4 : 5;
            }
        }

        // Rooms sit on odd cells and the walls between them on even ones, so w and h are odd.
        // Carving depth first from (1,1) opens every room, so each one can be reached.
        int[] dx = {2, -2, 0, 0};
        int[] dy = {0, 0, 2, -2};
        int[] open = new int[4];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = w + 1;
        map[1][1] = 1;
        while (top > 0) {
            int x = stack[top - 1] % w;
            int y = stack[top - 1] / w;
            int n = 0;
            for (int d = 0; d < 4; d++) {
                int nx = x + dx[d];
                int ny = y + dy[d];
                if (nx > 0 && ny > 0 && nx < w - 1 && ny < h - 1 && map[ny][nx] == 5) open[n++] = d;
            }
            if (n == 0) {
                top--;
                continue;
            }
            int d = open[random.nextInt(n)];
            map[y + dy[d] / 2][x + dx[d] / 2] = 1;
            map[y + dy[d]][x + dx[d]] = 1;
            stack[top++] = (y + dy[d]) * w + x + dx[d];
        }

        // The first level starts the hero at (1,2), between the rooms (1,1) and (1,3).
        map[2][1] = 1;
        map[h - 2][w - 2] = 7;
        return map;
    }
}
