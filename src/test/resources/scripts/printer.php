<?php echo 'helper';
